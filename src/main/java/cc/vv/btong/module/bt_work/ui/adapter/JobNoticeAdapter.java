/*
 * Binds notification cards. The header shows the sender logo, the app name and the formatted
 * creation time. The body is built at bind time from item.content, which is parsed as a JSON array
 * of blocks. Each block's "type" string selects one of six small layouts (title and content,
 * image, description, status, bottom line, subtitle), which is inflated and appended to a
 * LinearLayout in array order. A block without a type, with an unknown type, or missing the keys
 * its type needs adds nothing, and a parse error stops the loop but leaves blocks already added in
 * place.
 */
package cc.vv.btong.module.bt_work.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.bean.JobNocitcObj;
import cc.vv.btong.module.bt_work.ui.adapter.holder.JobNoticeHolder;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.lib.mode.ScaleMode;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobNoticeAdapter extends LKBaseSingleAdapter<JobNocitcObj, JobNoticeHolder> {

    /**
     * Made once from the context passed in and reused for every block inflated in convert.
     */
    private LayoutInflater mIn;
    private long currntTime;// 当前时间

    public JobNoticeAdapter(int layoutResId, @Nullable List data, Context context) {
        super(layoutResId, data);

        mIn = LayoutInflater.from(context);
        currntTime = System.currentTimeMillis();
    }

    @Override
    protected void convert(JobNoticeHolder helper, JobNocitcObj item) {
        super.convert(helper, item);

        // A null item returns before any view is touched, so a recycled row keeps the previous
        // item's content.
        if (item == null) {
            return;
        }

        // 头部 start
        ImageView ivType = (ImageView) helper.getView(R.id.iv_job_imgType);
        TextView tvType = (TextView) helper.getView(R.id.tv_job_textType);
        TextView tvTime = (TextView) helper.getView(R.id.tv_job_NoticeTime);

        // createTime should be a string of digits. If it is null or not a number the parse fails
        // and 0 is formatted instead.
        long ctime = 0;
        try {
            ctime = Long.parseLong(item.createTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        tvTime.setText(LKTimeUtil.getInstance().formatTimeA(ctime));
        LKImage.load().load(item.logo)
                .placeHolder(R.mipmap.icon_notice_default_rou)
                .rectRoundCorner(50)
                .into(ivType);
        tvType.setText(item.appName);
        // 头部 end

        // 动态添加内容
        LinearLayout llAll = (LinearLayout) helper.getView(R.id.ll_job_linAll);
        // Clearing first stops a recycled card from keeping the previous notice's blocks on top of
        // the new ones.
        llAll.removeAllViews();

        String content = item.content;
        try {
            // A content string that is not a JSON array throws here, and the whole body stays
            // empty.
            JSONArray ja = new JSONArray(content);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                if (jo.has("type")) {
                    String type = jo.getString("type");
                    View view = null;
                    // Type "5" shows the item's subModuleName next to the block's subTitle.
                    if ("5".equals(type)) {
                        if (jo.has("subTitle")) {
                            String subTitle = jo.getString("subTitle");
                            view = mIn.inflate(R.layout.layout_notice_item_subtitle, null);
                            ((TextView) view.findViewById(R.id.tv_jobSub_type)).setText(item.subModuleName);
                            ((TextView) view.findViewById(R.id.tv_jobSub_title)).setText(subTitle);
                            llAll.addView(view);
                        }
                    } else if ("4".equals(type)) {
                        // Type "4" is a footer line in a fixed grey.
                        if (jo.has("bottom")) {
                            String bottom = jo.getString("bottom");
                            view = mIn.inflate(R.layout.layout_notice_item_bottom, null);
                            TextView tvBot = (TextView) view.findViewById(R.id.tv_job_bottom);
                            tvBot.setText(bottom);
                            tvBot.setTextColor(ColorUtil.setBCColor(R.color.color_C0C0C0));
                            llAll.addView(view);
                        }
                    } else if ("3".equals(type)) {
                        // Type "3" is a status label whose colour comes from the block itself.
                        if (jo.has("color")
                                && jo.has("status")) {
                            String color = jo.getString("color");
                            String status = jo.getString("status");
                            view = mIn.inflate(R.layout.layout_notice_item_spstatus, null);
                            TextView tvStatus = (TextView) view.findViewById(R.id.tv_job_spStatus);
                            tvStatus.setText(status);

                            // Only colours 4 or 7 characters long are passed on, the short form
                            // expanded to six digits. Any other or unparseable value leaves the
                            // layout's default text colour.
                            if (!TextUtils.isEmpty(color)
                                    && (color.length() == 4 || color.length() == 7)) {
                                try {
                                    // The short form is expanded by doubling each digit, so "#abc"
                                    // becomes "#aabbcc". A four-character value without a leading
                                    // # is passed on unchanged, parseColor rejects it, and the
                                    // catch absorbs the error.
                                    if (color.length() == 4 && color.charAt(0) == '#') {
                                        color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2)
                                                + color.charAt(2) + color.charAt(3) + color.charAt(3);
                                    }
                                    tvStatus.setTextColor(Color.parseColor(color));
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }

                            }
                            llAll.addView(view);
                        }
                    } else if ("2".equals(type)) {
                        // Type "2" is a grey description paragraph.
                        if (jo.has("description")) {
                            String description = jo.getString("description");
                            view = mIn.inflate(R.layout.layout_notice_item_description, null);
                            TextView tvDes = (TextView) view.findViewById(R.id.tv_job_description);
                            tvDes.setText(description);
                            tvDes.setTextColor(ColorUtil.setBCColor(R.color.color_C0C0C0));
                            llAll.addView(view);
                        }
                    } else if ("1".equals(type)) {
                        // Type "1" is a center-cropped image, with the same default picture shown
                        // while loading and on error.
                        if (jo.has("imgPath")) {
                            String imgPath = jo.getString("imgPath");
                            view = mIn.inflate(R.layout.layout_notice_item_imagpath, null);
                            ImageView ivImage = (ImageView) view.findViewById(R.id.iv_job_imagePath);
                            LKImage.load()
                                    .load(imgPath)
                                    .placeHolder(R.mipmap.icon_default_16_9)
                                    .error(R.mipmap.icon_default_16_9)
                                    .scale(ScaleMode.CENTER_CROP)
                                    .into(ivImage);
                            llAll.addView(view);
                        }
                    } else if ("0".equals(type)) {
                        // Type "0" is one line, "title: content", with the title part in grey.
                        if (jo.has("title")
                                && jo.has("content")) {
                            String title = jo.getString("title");
                            String conte = jo.getString("content");
                            view = mIn.inflate(R.layout.layout_notice_item_0, null);
                            TextView tv = (TextView) view.findViewById(R.id.tv_job_content0);
                            // The prefix is passed separately so that setTextColorStr can colour
                            // exactly its length: title "Due" gives the prefix "Due: ", so
                            // characters 0 to 5 turn grey.
                            String string = title + ": ";
                            tv.setText(setTextColorStr(string, string + conte));
                            llAll.addView(view);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // The error is only logged, and blocks appended before the failing one remain visible.
            LogOperate.e(e);
        }
    }

    /**
     * 让前缀颜色变浅
     * @param pre
     * @param content
     * @return
     */
    private SpannableString setTextColorStr(String pre, String content) {
        // Empty content becomes a single space, so the SpannableString is never empty.
        if (TextUtils.isEmpty(content)) {
            content = " ";
        }
        SpannableString ss = new SpannableString(content);
        if (!TextUtils.isEmpty(pre) && !TextUtils.isEmpty(content)) {
            ForegroundColorSpan foground_color = new ForegroundColorSpan(ColorUtil.setBCColor(R.color.color_C0C0C0));
            // The span runs from 0 to the prefix length, so pre is expected to be the start of
            // content. The rest keeps the view's own colour.
            ss.setSpan(foground_color, 0, pre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        } else {
            return ss;
        }
    }

}
