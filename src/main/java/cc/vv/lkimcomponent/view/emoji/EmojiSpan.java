/*
 * ImageSpan that draws its drawable vertically centred on the text line, not on the baseline or
 * bottom.
 */
package cc.vv.lkimcomponent.view.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 功能描述：自定义的imageSpan,用来处理绘制位置
 */
public class EmojiSpan extends ImageSpan
{
    public EmojiSpan(Drawable b)
    {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,@NonNull Paint paint)
    {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the glyph box minus half the drawable height. Example: y 100, ascent -40,
        // descent 10 gives centre 85; a 20-pixel drawable starts at 75 and spans 75 to 95.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
        // save and restore keep the translation from affecting later drawing on the shared canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
