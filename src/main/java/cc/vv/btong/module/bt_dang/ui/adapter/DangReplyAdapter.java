/*
 * Binds reply comments under a dang. Each row shows an avatar with a default image, the replier's
 * name, a relative time derived from createTime, and the content with emoji codes turned into
 * images. The divider is hidden under the final row. Empty time or content fields are set to "" so
 * recycled rows carry nothing over.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangCommentBean;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.CommentUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

import java.util.List;

/**
 * 回复列表Adapter
 */
public class DangReplyAdapter extends LKBaseSingleAdapter<DangCommentBean, LKBaseViewHolder> {

    public DangReplyAdapter(int layoutResId, @Nullable List<DangCommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, DangCommentBean item) {
        super.convert(helper, item);
        // The avatar is built from the name and avatar URL, falls back to
        // R.mipmap.icon_default_1_1, and uses a size argument of 12.
        LKAvatarView avatarView = helper.getView(R.id.iv_adri_head_img);
        avatarView.initAvatarWithSize(item.userName, item.userAvatar,
                R.mipmap.icon_default_1_1, 12);
        helper.setText(R.id.tv_adri_name, item.userName);
        TextView date = helper.getView(R.id.tv_adri_date);

        // createTime is a string that is parsed with Long.valueOf and formatted by
        // CommentUtil.getDayOrHours. A non-numeric value throws NumberFormatException out of the
        // bind. Null or empty shows a blank date.
        if (!TextUtils.isEmpty(item.createTime)) {
            date.setText(CommentUtil.getDayOrHours(Long.valueOf(item.createTime)));
        } else {
            date.setText("");
        }

        TextView content = helper.getView(R.id.tv_adri_reply_content);

        // Only non-empty content goes through the emoji parser; otherwise the field is cleared.
        if (!TextUtils.isEmpty(item.content)) {
            //内容
            content.setText(ParseEmojiOperate.getInstance().parseEmoji(item.content, 20));
        } else {
            content.setText("");
        }

        // Rows are compared against getItemCount() - 1, so only the row in the last position loses
        // its divider. Both branches set visibility because views are recycled.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.view_adri_line, false);

        } else {
            helper.setVisible(R.id.view_adri_line, true);
        }

    }
}
