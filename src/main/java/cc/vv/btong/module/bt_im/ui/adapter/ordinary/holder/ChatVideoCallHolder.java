/*
 * Binds a video-call record row. The text body's message is shown as the tag on the matching side,
 * and tapping the content area starts a one-to-one video call with the other party. For received
 * rows that party is the sender and for sent rows it is the recipient. Its nick, avatar and
 * memberId are read from the local account table when the tap happens.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

public class ChatVideoCallHolder extends ChatBaseHolder {

    private TextView tv_receive_tag;
    private TextView tv_send_tag;

    public ChatVideoCallHolder(View v) {
        super(v);
        // 接受
        tv_receive_tag = v.findViewById(R.id.tv_receive_tag);
        // 自己
        tv_send_tag = v.findViewById(R.id.tv_send_tag);

    }

    @Override
    public void initData() {
        LKIMTxtBody lkIMBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {// 接受
            tv_receive_tag.setText(lkIMBody.getMessage());
            initClick(rl_receive_content, mIMMessage.getFromAccount());
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {// 自己
            tv_send_tag.setText(lkIMBody.getMessage());
            initClick(rl_send_content, mIMMessage.getToAccount());
        }
    }

    /**
     * 初始化视频点击
     *
     * @param contentView 内容View
     */
    private void initClick(View contentView, final String account) {
        // In multi-select mode the method returns before setting a new listener.
        if (mMultipleState) {// 多选状态
            return;
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is looked up on each click rather than at bind time. An account
                // missing from the table ends the click without placing a call.
                AccountTable accountTable = AccountDao.getInstance().queryById(account);
                if (accountTable == null) {
                    return;
                }
                VoIPOperate.callSingleVideo(account, accountTable.nick, accountTable.avatar, accountTable.memberId, mActivity);
            }
        });
    }
}
