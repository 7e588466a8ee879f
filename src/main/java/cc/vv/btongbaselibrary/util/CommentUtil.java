/*
 * Helpers for list rows that share nothing but the highlight colour. One colours keyword matches
 * in a text as spans, one picks a short date or time label by how far back a timestamp lies, and
 * one converts dp to pixels.
 */
package cc.vv.btongbaselibrary.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small shared helpers for list rows.
 */
public class CommentUtil {

    /** Colour of a matched search keyword. */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#66ADF7");

    /**
     * The text with every occurrence of the keyword (case-insensitive) coloured; an empty
     * keyword leaves it plain, a null text gives "".
     */
    public static CharSequence getHighLightText(String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return span;
        }
        // Both sides are lower-cased with a fixed locale so the match ignores case. The indexes
        // found in lowerText are then used directly as span offsets on the original text.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        int index;
        while ((index = lowerText.indexOf(lowerKey, from)) >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap: key "aa"
            // in "aaaa" colours 0–2 and 2–4, not 1–3. The early return for an empty keyword is
            // what stops this loop from finding "" at the same index forever.
            from = index + lowerKey.length();
        }
        return span;
    }

    /**
     * "14:05" for a time today, "03-08" earlier this year, "2018-03-08" before.
     */
    public static String getDayOrHours(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        // The year is compared before DAY_OF_YEAR; otherwise the same date last year would count
        // as today and show only "HH:mm".
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
