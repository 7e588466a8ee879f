package cc.vv.lkimcomponent.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：表情解析
 * <p>
 * Text travels with emojis as Unicode characters; inside the app they are text markers such as
 * "[e]1f600[/e]" (see EmojiRes) covered by an image span. This class converts between the two.
 */
public class ParseEmojiOperate {
    private static ParseEmojiOperate mInstance;
    /** marker to drawable, for the emojis of EmojiRes */
    private final Map<String, Integer> mEmojiDrawables = new HashMap<>();

    private ParseEmojiOperate() {
        for (int i = 0; i < EmojiRes.emojides.length && i < EmojiRes.emojires.length; i++) {
            if (EmojiRes.emojires[i] != 0) {
                mEmojiDrawables.put(EmojiRes.emojides[i], EmojiRes.emojires[i]);
            }
        }
    }

    public static ParseEmojiOperate getInstance() {
        if (mInstance == null) {
            synchronized (ParseEmojiOperate.class) {
                if (mInstance == null) {
                    mInstance = new ParseEmojiOperate();
                }
            }
        }
        return mInstance;
    }

    /**
     * 解析文本中的表情（Unicode表情与文本标记）为图片
     *
     * @param content 文本, null gives an empty result
     * @param size    表情大小(dp)
     * @return the text with Unicode emojis turned into markers, each known marker shown as its image
     */
    public SpannableString parseEmoji(String content, int size) {
        return parseConvertEmoji(EmojiParser.getInstance().parseEmoji(content), size);
    }

    /**
     * 将已是文本标记的表情显示为图片
     *
     * @param content 含表情标记的文本, null gives an empty result
     * @param size    表情大小(dp)
     * @return the same text; every marker of EmojiRes is covered by its image, unknown markers stay text
     */
    public SpannableString parseConvertEmoji(String content, int size) {
        SpannableString spannable = new SpannableString(content == null ? "" : content);
        if (TextUtils.isEmpty(content)) {
            return spannable;
        }
        Context context = LKBaseApplication.getApplication();
        if (context == null) {
            return spannable;
        }
        int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                context.getResources().getDisplayMetrics());
        int start = content.indexOf(EmojiParser.MARKER_START);
        while (start >= 0) {
            int end = content.indexOf(EmojiParser.MARKER_END, start);
            if (end < 0) {
                break;
            }
            end += EmojiParser.MARKER_END.length();
            Integer drawableId = mEmojiDrawables.get(content.substring(start, end));
            if (drawableId == null) {
                // not a known marker: look for the next start after this one
                start = content.indexOf(EmojiParser.MARKER_START, start + 1);
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);
            if (drawable != null) {
                drawable.setBounds(0, 0, sizePx, sizePx);
                spannable.setSpan(new EmojiSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = content.indexOf(EmojiParser.MARKER_START, end);
        }
        return spannable;
    }

    /**
     * 将文本标记转回Unicode表情（发送前使用）
     *
     * @param content 含表情标记的文本
     * @return the text with every well-formed marker replaced by its character; null or empty text
     * is returned as given
     */
    public String emoji2Unicode(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        StringBuilder builder = new StringBuilder(content.length());
        int index = 0;
        while (index < content.length()) {
            int start = content.indexOf(EmojiParser.MARKER_START, index);
            int end = start < 0 ? -1 : content.indexOf(EmojiParser.MARKER_END, start);
            if (start < 0 || end < 0) {
                builder.append(content, index, content.length());
                break;
            }
            end += EmojiParser.MARKER_END.length();
            int codePoint = EmojiParser.codePointOf(content.substring(start, end));
            if (codePoint > 0) {
                builder.append(content, index, start).appendCodePoint(codePoint);
                index = end;
            } else {
                // not a marker: keep its "[e]" and go on after it
                builder.append(content, index, start + EmojiParser.MARKER_START.length());
                index = start + EmojiParser.MARKER_START.length();
            }
        }
        return builder.toString();
    }
}
