/*
 * Binds a chat row for a merged-forward message. initData picks the receive or send views by the
 * message's direction. initViewData parses the extJson attribute into ForwardeMergeObj entries,
 * shows up to four of them as short preview rows through initContent, and sets the title from
 * extContent. initClick makes the bubble open ForwardeMergeInfoActivity with the whole parsed
 * list. The methods read the inherited fields mIMMessage, mActivity, mMultipleState and
 * rl_receive_content or rl_send_content, so those must be set before initData runs.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ForwardeMergeInfoActivity;
import cc.vv.btongbaselibrary.component.service.center.im.bean.ForwardeMergeObj;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  转发消息合并
 */
public class ChatForwardeMergeHolder extends ChatBaseHolder {
    /**
     * Receive and send view pairs; a bind fills only the pair that matches the message direction.
     */
    private TextView tv_receive_title, tv_send_title;
    private LinearLayout ll_receive_text, ll_send_text;

    public ChatForwardeMergeHolder(View itemView) {
        super(itemView);
        tv_receive_title = itemView.findViewById(R.id.tv_receive_title);
        ll_receive_text = itemView.findViewById(R.id.ll_receive_text);
        tv_send_title = itemView.findViewById(R.id.tv_send_title);
        ll_send_text = itemView.findViewById(R.id.ll_send_text);
    }

    @Override
    public void initData() {
        // A direction that is neither RECEIVE nor SEND leaves both halves untouched.
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            initViewData(tv_receive_title, ll_receive_text, rl_receive_content);
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            initViewData(tv_send_title, ll_send_text, rl_send_content);
        }
    }

    /**
     * 初始化数据
     */
    private void initViewData(TextView tvTitle, LinearLayout llText, View rlContext) {
        // When the attribute is missing, "[聊天记录]" becomes both the title and the HINT_MSG extra.
        String extContent = mIMMessage.getAttribute("extContent", "[聊天记录]");
        String extJson = mIMMessage.getAttribute("extJson", "");
        // The same holder can be bound again, and clearing here stops preview rows from an earlier
        // bind from piling up.
        llText.removeAllViews();
        // With an empty extJson no preview rows are built and no click listener is set during this
        // bind.
        if (!TextUtils.isEmpty(extJson)) {
            // The anonymous TypeToken subclass captures the generic List<ForwardeMergeObj> type so
            // the parser can build typed entries.
            Type type = new TypeToken<List<ForwardeMergeObj>>() {
            }.getType();
            // The raw cast to ArrayList lets the list be handed to putParcelableArrayListExtra in
            // initClick.
            ArrayList<ForwardeMergeObj> forwardeMergeObjs = (ArrayList) LKJsonUtil.parseJsonToList(extJson, type);
            if (forwardeMergeObjs != null && forwardeMergeObjs.size() > 0) {
                int listMaxSize = forwardeMergeObjs.size();
                // Caps the previews at four rows: 7 entries show 4 rows, and 3 entries show 3.
                if (forwardeMergeObjs.size() > 4) {
                    listMaxSize = 4;
                }
                for (int i = 0; i < listMaxSize; i++) {
                    // Each preview row is built in code as grey 12sp text, limited to two lines
                    // and ellipsized at the end.
                    TextView tvMsg = new TextView(mActivity);
                    tvMsg.setTextColor(mActivity.getResources().getColor(R.color.color_848484));
                    tvMsg.setTextSize(12f);
                    tvMsg.setMaxLines(2);
                    tvMsg.setEllipsize(TextUtils.TruncateAt.END);
                    initContent(tvMsg, forwardeMergeObjs.get(i));
                    llText.addView(tvMsg);
                }
            }
            // Runs whenever extJson is non-empty, even if parsing gave no entries, so the bubble
            // still opens the detail screen.
            initClick(rlContext, extContent, forwardeMergeObjs);
        }
        tvTitle.setText(extContent);
    }

    /**
     * 初始化内容
     */
    private void initContent(TextView tvText, ForwardeMergeObj forwardeMergeObj) {
        // Type "1" entries show "nick：content" with emoji parsing. The other listed codes show
        // "nick：" followed by a bracketed label, and an unlisted code such as "2" leaves the label
        // empty.
        String showValue = "";
        if (TextUtils.equals("1", forwardeMergeObj.messageType)) {
            showValue = String.format(Locale.CHINESE, "%s：%s", forwardeMergeObj.nick, forwardeMergeObj.extContent);
            tvText.setText(ParseEmojiOperate.getInstance().parseEmoji(showValue, 20));
        } else {
            String messageType = "";
            if (TextUtils.equals("3", forwardeMergeObj.messageType)) {
                messageType = "[图片]";
            } else if (TextUtils.equals("5", forwardeMergeObj.messageType)) {
                messageType = "[视频]";
            } else if (TextUtils.equals("6", forwardeMergeObj.messageType)) {
                messageType = "[自定义表情]";
            } else if (TextUtils.equals("7", forwardeMergeObj.messageType)) {
                messageType = "[位置]";
            } else if (TextUtils.equals("8", forwardeMergeObj.messageType)) {
                messageType = "[名片]";
            } else if (TextUtils.equals("9", forwardeMergeObj.messageType)) {
                messageType = "[文件]";
            } else if (TextUtils.equals("10", forwardeMergeObj.messageType)) {
                messageType = "[图文消息]";
            }
            // The label branch uses no emoji parsing because it prints only the nick and a fixed
            // label.
            tvText.setText(String.format(Locale.CHINESE, "%s：%s", forwardeMergeObj.nick, messageType));
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick(View rlContext, final String extContent, final ArrayList<ForwardeMergeObj> forwardeMergeObjs) {
        // In multi-select mode the method returns before any listener is set.
        if (mMultipleState) {
            return;
        }
        rlContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent merintent = new Intent(mActivity, ForwardeMergeInfoActivity.class);
                // The detail screen gets the full parsed list, not only the four rows shown in the
                // bubble.
                merintent.putParcelableArrayListExtra("IM_FORWARDEMERGES", forwardeMergeObjs);
                merintent.putExtra("HINT_MSG", extContent);
                // The message id is passed as IM_BUSINESSID.
                merintent.putExtra("IM_BUSINESSID", mIMMessage.getMsgId());
                mActivity.startActivity(merintent);
            }
        });
    }

}
