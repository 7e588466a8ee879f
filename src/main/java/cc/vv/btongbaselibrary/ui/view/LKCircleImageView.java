/*
 * Draws the view's drawable as a centre-cropped circle through a scaled BitmapShader, then
 * optionally strokes a ring around it. Drawables that are not bitmaps are first rendered into a
 * bitmap of their intrinsic size. Each setter stores its value and calls invalidate, and onDraw
 * reads all three values on the next frame.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: draws its image centre-cropped into a circle, with an optional ring of
 * borderColor and borderWidth around it. With borderOverlay the ring is drawn over the image's
 * edge instead of shrinking the image inside it.
 */
public class LKCircleImageView extends ImageView {

    /**
     * Reused on every frame; only its shader is swapped in onDraw.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset by setScale on each draw, so no earlier scale or translation carries over.
     */
    private final Matrix shaderMatrix = new Matrix();
    private int borderColor = 0xFFFFFFFF;
    private int borderWidth = 0;
    private boolean borderOverlay = false;

    public LKCircleImageView(Context context) {
        this(context, null);
    }

    public LKCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // Negative widths are stored as 0, which skips the ring in onDraw.
        this.borderWidth = Math.max(0, borderWidth);
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no image or no room left inside the padding, drawing falls back to the plain
        // ImageView.
        if (bitmap == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float outer = Math.min(w, h) / 2;
        // Example: a 100x100 view with borderWidth 4 gives outer 50 and imageRadius 46 without
        // overlay, or 50 with overlay, where the ring then covers the image's rim.
        float imageRadius = borderOverlay ? outer : outer - borderWidth;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Taking the larger ratio makes the image cover the whole diameter and crops the longer
        // side. For a 200x100 bitmap and imageRadius 46 this gives max(0.46, 0.92) = 0.92, a
        // 184x92 image.
        float scale = Math.max(imageRadius * 2 / bitmap.getWidth(), imageRadius * 2 / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled image on (cx, cy). In the example the offset is 50-92 = -42 across
        // and 50-46 = 4 down, so 42 px are cut from each side.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so radius outer - borderWidth/2 keeps the ring
            // inside outer. With outer 50 and width 4 it covers radii 48 to 50.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth/Height return -1 for drawables without a size, such as a plain colour,
        // so the bitmap is at least 1x1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
