package cc.vv.lkbasecomponent.util;

import java.util.regex.Pattern;

/**
 * Regular expression checks; a null input never matches.
 */
public class LKRegexUtil {

    /** Only CJK unified ideographs. */
    private static final String REGEX_ZH = "^[\\u4e00-\\u9fa5]+$";

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }

    /**
     * True when the input is one or more Chinese characters and nothing else.
     */
    public static boolean isZh(CharSequence input) {
        return isMatch(REGEX_ZH, input);
    }
}
