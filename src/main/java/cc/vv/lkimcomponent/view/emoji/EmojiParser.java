package cc.vv.lkimcomponent.view.emoji;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：Unicode表情转为文本标记
 * <p>
 * Turns every emoji of EmojiRes written as a Unicode character (as keyboards and other platforms
 * send it) into its text marker, e.g. U+1F600 becomes "[e]1f600[/e]". Characters without a marker
 * stay as they are.
 */
public class EmojiParser {
    /** Marker start and end. */
    static final String MARKER_START = "[e]";
    static final String MARKER_END = "[/e]";
    /** Emoji presentation selector that may follow an emoji character. */
    private static final int VARIATION_SELECTOR = 0xFE0F;

    private static EmojiParser mInstance;
    /** code point to marker, for the emojis of EmojiRes */
    private final Map<Integer, String> mMarkers = new HashMap<>();

    private EmojiParser() {
        for (String marker : EmojiRes.emojides) {
            int codePoint = codePointOf(marker);
            if (codePoint > 0) {
                mMarkers.put(codePoint, marker);
            }
        }
    }

    public static EmojiParser getInstance() {
        if (mInstance == null) {
            synchronized (EmojiParser.class) {
                if (mInstance == null) {
                    mInstance = new EmojiParser();
                }
            }
        }
        return mInstance;
    }

    /**
     * 将文本中的Unicode表情转为文本标记
     *
     * @param content 文本
     * @return the text with markers; null or empty text is returned as given
     */
    public String parseEmoji(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        StringBuilder builder = new StringBuilder(content.length());
        int index = 0;
        while (index < content.length()) {
            int codePoint = content.codePointAt(index);
            index += Character.charCount(codePoint);
            String marker = mMarkers.get(codePoint);
            if (marker == null) {
                builder.appendCodePoint(codePoint);
                continue;
            }
            builder.append(marker);
            if (index < content.length() && content.charAt(index) == VARIATION_SELECTOR) {
                index++;
            }
        }
        return builder.toString();
    }

    /**
     * @param marker "[e]" + hex code point + "[/e]"
     * @return the code point, or -1 when the marker is not well formed or names no valid character
     */
    static int codePointOf(String marker) {
        if (marker == null || !marker.startsWith(MARKER_START) || !marker.endsWith(MARKER_END)
                || marker.length() <= MARKER_START.length() + MARKER_END.length()) {
            return -1;
        }
        String hex = marker.substring(MARKER_START.length(), marker.length() - MARKER_END.length());
        if (hex.length() > 6) {
            return -1;
        }
        try {
            int codePoint = Integer.parseInt(hex, 16);
            return Character.isValidCodePoint(codePoint) ? codePoint : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
