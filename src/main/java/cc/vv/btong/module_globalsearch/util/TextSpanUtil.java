/*
 * Shows content in a TextView with the first case-insensitive keyword match coloured, and cuts the
 * start of the text when the match lies past index 20. Matching runs on lower-cased copies while
 * the span is set on the original or trimmed text, and any exception falls back to plain content.
 */
package cc.vv.btong.module_globalsearch.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Describe:搜索
 */
public class TextSpanUtil {
    public static void setSearchTextColor(String content, String keyword, TextView mTextView){
        try {
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            String lowerContent = content.toLowerCase();
            String lowerKeyword = keyword.toLowerCase();
            if (!TextUtils.isEmpty(lowerContent) && lowerContent.contains(lowerKeyword)){
                int start = lowerContent.indexOf(lowerKeyword);
                //关键字较靠后时截掉前面部分，只保留关键字之前的10个字
                if (start > 20){
                    // Keeps 10 characters before the match. A match at 25 shows the text from
                    // index 15 after "...", so the match lands at 13.
                    String subContent = content.substring(start-10,content.length());
                    SpannableStringBuilder spannableString = new SpannableStringBuilder("...");

                    spannableString.append(subContent);
                    // The match is found again in the built text, because the three-character
                    // prefix and the cut shift the old offset.
                    start = spannableString.toString().toLowerCase().indexOf(lowerKeyword);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#66ADF7"));
                    // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge is not coloured.
                    spannableString.setSpan(blueSpan, start, (start + lowerKeyword.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTextView.setText(spannableString);
                }else {
                    SpannableStringBuilder contentSpan = new SpannableStringBuilder(content);
                    ForegroundColorSpan keywordSpan = new ForegroundColorSpan(Color.parseColor("#66ADF7"));
                    contentSpan.setSpan(keywordSpan, start, (start + lowerKeyword.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTextView.setText(contentSpan);
                }
            }else {
                mTextView.setText(content);
            }
        }catch (Exception e){
            // Any failure, such as a null keyword, leaves the content shown uncoloured.
            mTextView.setText(content);
        }
    }
}
