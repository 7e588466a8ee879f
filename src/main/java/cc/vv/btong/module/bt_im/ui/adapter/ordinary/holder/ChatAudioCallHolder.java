/*
 * Shows a voice-call record as a text bubble on the receive or send side. When the list is not in
 * multi-select, tapping the bubble starts a new voice call with the other party, who is looked up
 * in the local account store at tap time.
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

/**
 * 语音通话消息 ViewHolder
 */
public class ChatAudioCallHolder extends ChatBaseHolder {
    private TextView tv_receive_tag, tv_send_tag;

    public ChatAudioCallHolder(View view) {
        super(view);
        tv_receive_tag = (TextView) view.findViewById(R.id.tv_receive_tag);
        tv_send_tag = (TextView) view.findViewById(R.id.tv_send_tag);
    }

    public void initData() {
        // Assumes the body is a text body; any other body type throws ClassCastException.
        LKIMTxtBody messageBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            tv_receive_tag.setText(messageBody.getMessage());
            // The callee is the sender for received rows and the recipient for sent rows, so a tap
            // calls the other party in both cases.
            initClick(rl_receive_content, mIMMessage.getFromAccount());
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            tv_send_tag.setText(messageBody.getMessage());
            initClick(rl_send_content, mIMMessage.getToAccount());
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick(View view, final String account) {
        if (mMultipleState) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountTable accountTable = AccountDao.getInstance().queryById(account);
                // An account missing from the local table makes the tap do nothing.
                if (accountTable == null) {
                    return;
                }
                VoIPOperate.callSingleAudio(account, accountTable.nick, accountTable.avatar, accountTable.memberId, mActivity);
            }
        });
    }
}
