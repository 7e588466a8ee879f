/*
 * Shows search result strings, colouring each literal occurrence of the current search key and
 * hiding the divider under the final row. The key is held in one field and read on every bind, so
 * setSearchKey affects only rows bound after it is called.
 */
package cc.vv.btong.module.bt_work.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.adapter.holder.FileSearchResultHolder;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.util.LKDateTimeUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSearchResultAdapter extends LKBaseSingleAdapter<String, FileSearchResultHolder> {

    private String searchKey = "2018";

    public FileSearchResultAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(FileSearchResultHolder helper, String item) {
        super.convert(helper, item);
        //搜索结果
        helper.setText(R.id.tv_fsr_file_name, highlight(item.toString(), searchKey, "#66ADF7"));

        // Only the row whose position equals the last index of the data hides its divider. Every
        // other row shows it again, because a recycled view may have had it hidden.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            //最后一个就不需要分割线了
            helper.getView(R.id.view_fsr_line).setVisibility(View.GONE);
        } else {
            //不是最后一个就需要下划线的
            helper.getView(R.id.view_fsr_line).setVisibility(View.VISIBLE);
        }
    }


    public void setSearchKey(String searchKey) {
        // A null or empty key is ignored and the previous key stays in use.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        this.searchKey = searchKey;
    }

    /**
     * 格式化时间
     * @param time
     * @return
     */
    private String changeDateClassify(Long time) {
        return LKDateTimeUtil.formatDateTimeMill(time);
    }

    /**
     * 关键字高亮显示
     *
     * @param target 需要显示的文字
     * @param text   需要高亮的关键字
     * @param color  高亮颜色
     * @return spannable 处理完后的结果，记得不要toString()，否则没有效果
     */
    public static SpannableString highlight(String target, String text, String color) {
        SpannableString spannableString = new SpannableString(target);
        if (!TextUtils.isEmpty(text)) {
            // 关键字按普通文字匹配
            Pattern pattern = Pattern.compile(Pattern.quote(text));
            Matcher matcher = pattern.matcher(target);
            while (matcher.find()) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
