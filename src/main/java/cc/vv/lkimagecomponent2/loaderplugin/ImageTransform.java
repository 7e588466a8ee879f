/*
 * Runs a decoded bitmap through the pixel filters a LoadConfig enables and then cuts it to the
 * chosen outline. apply threads one bitmap through each enabled step in a fixed order, and each
 * step returns a new bitmap rather than drawing into its input. Colour steps draw through a
 * ColorFilter onto a fresh ARGB_8888 canvas; blur, sketch, swirl and toon work on packed ARGB int
 * arrays read and written by pixels and fromPixels. The order matters: grayscale comes after the
 * tint, so a tint survives only as brightness, and the outline comes last, so the filters see the
 * full rectangle.
 */
package cc.vv.lkimagecomponent2.loaderplugin;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * The filters and outline of a LoadConfig, applied to a decoded bitmap. Filters run in a fixed
 * order (colour, brightness, contrast, invert, pixelation, sepia, sketch, swirl, toon, vignette,
 * grayscale, blur); the outline comes last. Each step makes a new bitmap.
 */
final class ImageTransform {

    private ImageTransform() {
    }

    static Bitmap apply(Bitmap src, LoadConfig c) {
        Bitmap b = src;
        if (c.hasColorFilter()) {
            b = paint(b, new PorterDuffColorFilter(c.filterColor(), PorterDuff.Mode.SRC_ATOP));
        }
        if (c.brightness() != 0) {
            // The level is scaled to an offset added to red, green and blue; 0.5 adds 127.5 to
            // each, and alpha is untouched.
            float t = c.brightness() * 255;
            b = matrix(b, new float[]{1, 0, 0, 0, t, 0, 1, 0, 0, t, 0, 0, 1, 0, t, 0, 0, 0, 1, 0});
        }
        if (c.contrast() > 0) {
            float s = c.contrast();
            // Contrast pivots on 128. With s = 2, t = -128: a channel of 128 stays 128, 200
            // becomes 272 and is clamped to 255, and 64 becomes 0.
            float t = 128 * (1 - s);
            b = matrix(b, new float[]{s, 0, 0, 0, t, 0, s, 0, 0, t, 0, 0, s, 0, t, 0, 0, 0, 1, 0});
        }
        if (c.invert()) {
            // Each colour channel becomes 255 minus itself; alpha is kept.
            b = matrix(b, new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        }
        if (c.pixelation() > 0) {
            // The block size is rounded and never below 2, so a level of 1.2 gives 2-pixel blocks.
            b = pixelate(b, Math.max(2, Math.round(c.pixelation())));
        }
        if (c.sepia()) {
            b = matrix(b, new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
        }
        if (c.sketch()) {
            b = sketch(b);
        }
        if (c.swirl()) {
            b = swirl(b);
        }
        if (c.toon()) {
            b = toon(b);
        }
        if (c.vignette()) {
            b = vignette(b);
        }
        if (c.grayscale()) {
            ColorMatrix gray = new ColorMatrix();
            gray.setSaturation(0);
            b = paint(b, new ColorMatrixColorFilter(gray));
        }
        if (c.blurRadius() > 0) {
            b = blur(b, c.blurRadius());
        }
        // OVAL and SQUARE shrink the bitmap to its shorter side; RECT returns the filtered bitmap
        // as it is.
        switch (c.shapeMode()) {
            case RECT_ROUND:
                return roundCorners(b, c.rectRoundRadius());
            case OVAL:
                return circle(b);
            case SQUARE:
                return square(b);
            default:
                return b;
        }
    }

    private static Bitmap paint(Bitmap src, ColorFilter filter) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setColorFilter(filter);
        new Canvas(out).drawBitmap(src, 0, 0, p);
        return out;
    }

    private static Bitmap matrix(Bitmap src, float[] m) {
        return paint(src, new ColorMatrixColorFilter(new ColorMatrix(m)));
    }

    private static Bitmap pixelate(Bitmap src, int block) {
        // Example: 100x60 with a block of 8 shrinks to 12x7, and scaling back up without filtering
        // turns each sample into a hard block of about 8 px.
        int w = Math.max(1, src.getWidth() / block);
        int h = Math.max(1, src.getHeight() / block);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, false);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), false);
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    private static Bitmap fromPixels(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = pixels(src);
        // Each horizontal pass writes into tmp and the vertical pass writes back into px, so px
        // holds the result after every pair of passes.
        int[] tmp = new int[px.length];
        // three box passes come close to a gaussian blur
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, radius, true);
            boxBlur(tmp, px, w, h, radius, false);
        }
        return fromPixels(px, w, h);
    }

    /**
     * One box blur pass along rows (horizontal) or columns, with edge pixels repeated.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // The window holds 2r + 1 samples; r = 3 averages 7 pixels.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // The first window is centred on position 0 with clamped indices, so for r = 2 it sums
            // in[0] three times plus in[1] and in[2].
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, len), w, horizontal)];
                // The unsigned shift keeps alpha in 0..255 despite the sign bit.
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel average. After writing position i, the
                // loop drops the sample at i - r and adds the one at i + r + 1 (both clamped), so
                // the window for i + 1 again holds 2r + 1 samples.
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16)
                        | ((green / div) << 8) | (blue / div);
                int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                green += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                blue += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        // In vertical mode pos is the row, and w is still the row stride of the flat array.
        return horizontal ? line * w + pos : pos * w + line;
    }

    private static int clamp(int v, int len) {
        return v < 0 ? 0 : (v >= len ? len - 1 : v);
    }

    private static int luminance(int p) {
        // Rec. 601 luma weights for red, green and blue.
        return (int) (0.299 * ((p >> 16) & 0xFF) + 0.587 * ((p >> 8) & 0xFF) + 0.114 * (p & 0xFF));
    }

    /**
     * Pencil look: the gray image colour-dodged with its blurred negative.
     */
    private static Bitmap sketch(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = pixels(src);
        int[] gray = new int[px.length];
        int[] negative = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int l = luminance(px[i]);
            gray[i] = l;
            int n = 255 - l;
            negative[i] = 0xFF000000 | (n << 16) | (n << 8) | n;
        }
        // The negative is blurred with a fixed radius of 8 px.
        Bitmap blurred = blur(fromPixels(negative, w, h), 8);
        int[] bl = pixels(blurred);
        for (int i = 0; i < px.length; i++) {
            int b = bl[i] & 0xFF;
            // Colour dodge: v = gray * 255 / (255 - b). Gray 100 with b 155 gives 255, and gray
            // 100 with b 55 gives 127. b = 255 is handled first so the division never hits zero.
            int v = b >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - b));
            // The output is gray, with the source pixel's alpha kept.
            px[i] = (px[i] & 0xFF000000) | (v << 16) | (v << 8) | v;
        }
        return fromPixels(px, w, h);
    }

    /**
     * Twists the middle of the image around its centre, strongest at the centre.
     */
    private static Bitmap swirl(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = pixels(src);
        int[] out = new int[px.length];
        float cx = w / 2f;
        float cy = h / 2f;
        // Only pixels within half the shorter side of the centre move; the rest are copied
        // unchanged.
        float radius = Math.min(w, h) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx;
                float dy = y - cy;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x;
                int sy = y;
                if (dist < radius) {
                    float percent = (radius - dist) / radius;
                    // The angle is percent squared times 8 radians: 8 at the centre, 2 at half the
                    // radius, 0 at the rim, so the twist meets the untouched area smoothly.
                    double theta = percent * percent * 8.0;
                    double s = Math.sin(theta);
                    double co = Math.cos(theta);
                    // Each output pixel samples the source at its rotated offset, truncated to the
                    // nearest pixel at or below and clamped into the image.
                    sx = (int) (dx * co - dy * s + cx);
                    sy = (int) (dx * s + dy * co + cy);
                    sx = clamp(sx, w);
                    sy = clamp(sy, h);
                }
                out[y * w + x] = px[sy * w + sx];
            }
        }
        return fromPixels(out, w, h);
    }

    /**
     * Cartoon look: few colour levels and black outlines where the brightness jumps.
     */
    private static Bitmap toon(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = pixels(src);
        int[] out = new int[px.length];
        final float levels = 10f;
        final int threshold = 60;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Sobel gradients of luminance, with neighbours past the border clamped to the
                // edge pixel.
                int gx = -lum(px, x - 1, y - 1, w, h) - 2 * lum(px, x - 1, y, w, h) - lum(px, x - 1, y + 1, w, h)
                        + lum(px, x + 1, y - 1, w, h) + 2 * lum(px, x + 1, y, w, h) + lum(px, x + 1, y + 1, w, h);
                int gy = -lum(px, x - 1, y - 1, w, h) - 2 * lum(px, x, y - 1, w, h) - lum(px, x + 1, y - 1, w, h)
                        + lum(px, x - 1, y + 1, w, h) + 2 * lum(px, x, y + 1, w, h) + lum(px, x + 1, y + 1, w, h);
                int p = px[y * w + x];
                // A gradient magnitude over 60 marks an edge, which becomes black and keeps the
                // source alpha.
                if (Math.sqrt(gx * gx + gy * gy) > threshold) {
                    out[y * w + x] = (p & 0xFF000000);
                } else {
                    int r = quantize((p >> 16) & 0xFF, levels);
                    int g = quantize((p >> 8) & 0xFF, levels);
                    int b = quantize(p & 0xFF, levels);
                    out[y * w + x] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
                }
            }
        }
        return fromPixels(out, w, h);
    }

    private static int lum(int[] px, int x, int y, int w, int h) {
        return luminance(px[clamp(y, h) * w + clamp(x, w)]);
    }

    private static int quantize(int v, float levels) {
        // Each channel is rounded to one of 11 steps (0..10 tenths of 255): 100 gives 3.92,
        // rounded to 4, giving 102.
        return Math.round(Math.round(v / 255f * levels) / levels * 255);
    }

    /**
     * Darkens the edges with a radial shade.
     */
    private static Bitmap vignette(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        // The radius is half the diagonal, so the gradient reaches the corners. It stays
        // transparent out to 45% of the radius, then ramps to black at alpha 220.
        float radius = (float) Math.sqrt(w * w + h * h) / 2f;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new RadialGradient(w / 2f, h / 2f, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(220, 0, 0, 0)},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        // The rectangle is drawn over a mutable copy, so the shade is blended onto the image.
        new Canvas(out).drawRect(0, 0, w, h, p);
        return out;
    }

    private static Bitmap roundCorners(Bitmap src, int radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Only the rounded rectangle is painted onto a transparent bitmap, so the cut corners stay
        // transparent.
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, p);
        return out;
    }

    private static Bitmap circle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // The shift centres the square crop; for 300x200 the size is 200 and the image moves 50 px
        // left.
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, p);
        return out;
    }

    private static Bitmap square(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        // The square is cut from the middle; 300x200 starts at x = 50, y = 0.
        return Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
    }
}
