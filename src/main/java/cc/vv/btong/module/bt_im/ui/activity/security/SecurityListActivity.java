/*
 * Shows the list of security-chat conversations and lets the user open, pin or delete one, or
 * start a new one. The list is reloaded through IMChatService.initSecurityConversation on every
 * resume and whenever an "IM_REFRESH_CONVERSATION" broadcast arrives. Each load replaces the
 * contents of mIMConversation, the same list object the adapter holds. The redraw is posted to the
 * base activity's handler as MSG_REFRESH_CONVERSATION and carried out in onHandleMsg. If
 * UserManager.getSecurityChatHide() is false on resume, the activity finishes without loading.
 */
package cc.vv.btong.module.bt_im.ui.activity.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.adapter.security.SecurityListAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMConversationOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecurityOperate;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @classpath cc.vv.btong.module.bt_im.ui.activity.security
 * @effect 安全聊天消息列表。
 * @notice
 */
public class SecurityListActivity extends BTongNewBaseActivity {
    /**
     * Assigned only in initViewHolderObject; initView and initAction read its views, so they rely
     * on that method having been called before them.
     */
    private ViewHolder holder;

    /**
     * The message id that loadConversations posts after replacing the list; onHandleMsg redraws
     * only for this id.
     */
    private final int MSG_REFRESH_CONVERSATION = 0;

    /**
     * 列表适配器
     */
    private SecurityListAdapter mAdapter;

    /**
     * 单聊会话列表
     */
    private List<LKIMConversation> mIMConversation = new ArrayList<>();

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        // The null check covers a refresh message handled before initView has created the adapter.
        if (msg.what == MSG_REFRESH_CONVERSATION && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        holder.btbv_apl_title.getRl_ljtb_left_layout().setVisibility(View.VISIBLE);
        holder.btbv_apl_title.getTv_ljtb_title().setText(LKStringUtil.getString(R.string.string_title_private_chat));
        holder.btbv_apl_title.getTv_ljtb_title().setVisibility(View.VISIBLE);

        // The right-hand icon is the create button; its click is handled by rightOnClick in
        // initAction and opens contact selection.
        holder.btbv_apl_title.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_im_create);
        holder.btbv_apl_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);

        holder.btbv_apl_title.setWhetherShowDividerView(false); // 下划线隐藏

        holder.rv_apl_conversation.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps a reference to mIMConversation. All later changes (clear/addAll,
        // remove, sort) mutate that list in place and then call notifyDataSetChanged, so the field
        // must never be reassigned to a new list.
        mAdapter = new SecurityListAdapter(R.layout.adapter_securitylist, mIMConversation);
        holder.rv_apl_conversation.setAdapter(mAdapter);

        // Shown by the adapter in place of rows whenever mIMConversation is empty, for example
        // after the last conversation is deleted.
        NoDataView mNoDataView = new NoDataView(this);
        mNoDataView.showType(NoDataView.TYPE.TYPE_NO_CHAT_MESSAGE);
        mAdapter.setEmptyView(mNoDataView);

        // Four actions are registered, but onReceive reloads only for "IM_REFRESH_CONVERSATION";
        // the connection and network actions are received and ignored.
        lkRegisterReceiver(true, new IMReceiver(), "IM_REFRESH_CONVERSATION", "BROADCAST_IM_DISCONNECT", "BROADCAST_IM_NOT_NET", "BROADCAST_IM_CONNECT");
    }

    /**
     * Turns a conversation-refresh broadcast into a fresh load; an intent that is null or has any
     * other action does nothing.
     */
    public class IMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("IM_REFRESH_CONVERSATION".equals(intent.getAction())) {
                loadConversations();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so turning the security-chat setting off elsewhere closes this
        // screen the next time it comes to the front. The return skips the load.
        boolean isSecuritySet = UserManager.getSecurityChatHide();
        if (!isSecuritySet) {
            finish();
            return;
        }
        // Reloading on each resume also picks up read state and new messages changed while another
        // screen was in front, such as an opened chat.
        loadConversations();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        holder.btbv_apl_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {
                // Opens the contact picker through the router with select_type 9. Request code
                // 1001 is the value onActivityResult checks before starting a private chat.
                Intent selectIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(SecurityListActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                Bundle b = new Bundle();
                b.putInt("select_type", 9);
                selectIntent.putExtras(b);
                RouterTransferCenterUtil.getInstance().routerStartActivity(SecurityListActivity.this, selectIntent, 1001);
            }

            @Override
            public void leftCloseClick() {

            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Any exception thrown while reading the row or starting the chat is caught
                    // and printed, so a bad position does not crash the list.
                    final LKIMConversation imConversation = mAdapter.getItem(position);
                    // Only single-chat conversations open the security chat; a tap on any other
                    // chat type does nothing.
                    if (LKIMChatType.SingleChat == imConversation.getLKIMChatType()) {
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(SecurityListActivity.this, "cc.vv.btong.module.bt_im.ui.activity.security.SecurityActivity");
                        intent.putExtra("KEY_IM_ACCOUNT", imConversation.getConversationId()); //发送人id

                        RouterTransferCenterUtil.getInstance().routerStartActivity(SecurityListActivity.this, intent);

                        // Marking the conversation read runs on a new thread after the chat screen
                        // has been started. The list here is not changed; the cleared unread state
                        // appears on the next loadConversations, typically in onResume after
                        // returning.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LKIMEdit.getInstance().setAllRead(imConversation.getConversationId());
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                try {
                    final LKIMConversation imConversation = mAdapter.getItem(position);
                    // 会话置顶
                    String top = imConversation.getAttribute("top", "0");
                    // Conversation ids starting with "0001" set the isSystemNotify flag, which is
                    // passed to initIMFDialog along with the pinned state to build the menu
                    // entries.
                    boolean isSystemNotify = imConversation.getConversationId().startsWith("0001");
                    // 单聊弹出框分为置顶和删除
                    List<DialogListView.DialogListObj> list = IMChatService.getInstance().initIMFDialog(TextUtils.equals("1", top), isSystemNotify);
                    DialogListView.getInstance().initDialog(SecurityListActivity.this, list, new DialogListView.OperateInter() {
                        @Override
                        public void onItemClick(DialogListView.DialogListObj obj) {
                            // Updates the conversation's pin extension, re-sorts the shared list
                            // in place so its order reflects the pin state, and redraws without
                            // reloading from the IM side.
                            if (obj.type == 0) { // 会话置顶
                                IMConversationOperate.getInstance().editTopExt(imConversation);
                                IMConversationOperate.getInstance().conversationsSort(mIMConversation);
                                mAdapter.notifyDataSetChanged(); // 刷新界面
                            } else if (1 == obj.type) { // 删除会话
                                // Deleting first asks for confirmation; cancel only closes the
                                // dialog and leaves the list untouched.
                                final LKDialog lkDialog = new LKDialog(SecurityListActivity.this);
                                lkDialog.setMessage(LKStringUtil.getString(R.string.string_im_deleteHint));
                                lkDialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        lkDialog.dismiss();
                                    }
                                });

                                lkDialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        lkDialog.dismiss();
                                        // Removes the conversation captured at long-press time,
                                        // then deletes on the IM side by conversation id. The list
                                        // is not reloaded afterward.
                                        mIMConversation.remove(imConversation);
                                        mAdapter.notifyDataSetChanged();

                                        // 后台删除 不用同步更新了 因为已经从列表中清除了
                                        LKIMEdit.getInstance().delete(imConversation.getConversationId());
                                    }
                                });
                                lkDialog.show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true, so the long press is reported as consumed.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the picker's result code and request code 1001 match. The chosen
        // contact's passportId is used to open a private chat with that person.
        if (BTResultCode.SelectContactActivity_RESULT_CODE == resultCode && 1001 == requestCode) {
            ContactsObj contactsObj = data.getParcelableExtra("result_key");
            IMSecurityOperate.getInstance().startPrivateChatActivity(this, contactsObj.passportId);
        }
    }

    /**
     * 加载会话
     */
    private void loadConversations() {
        // On success the list contents are replaced wholesale and the redraw is posted through the
        // handler, so onHandleMsg performs notifyDataSetChanged. On failure the list keeps its
        // previous contents and nothing is redrawn.
        IMChatService.getInstance().initSecurityConversation(new IMChatService.ConversationInter() {
            @Override
            public void success(List<LKIMConversation> list) {
                mIMConversation.clear();
                mIMConversation.addAll(list);
                getHandler().sendEmptyMessage(MSG_REFRESH_CONVERSATION);
            }

            @Override
            public void faile() {

            }
        });
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Stores the holder in the field before returning it, which lets initView and initAction
        // reach its views.
        holder = new ViewHolder();
        return holder;
    }

    /**
     * The fields are view references used by this activity. The ids tv_apl_noNetWork and
     * iv_apl_setting are the ones baseOnClick compares against.
     */
    private class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_apl_title;
        private RecyclerView rv_apl_conversation;
        // --------------无网状态---------------
        TextView tv_apl_noNetWork;
        ImageView iv_apl_setting;
        // ----------------------------------
    }

    @Override
    protected void baseOnClick(int resId) {
        // The no-network bar opens the system settings screen only when requestSD returns true;
        // otherwise it shows the permission hint toast.
        if (BTResourceUtil.whetherResourceIDSame(resId, R.id.tv_apl_noNetWork)) {
            if (LKPermissionUtil.getInstance().requestSD(this)) {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_permisson_notify));
            }
        } else if (BTResourceUtil.whetherResourceIDSame(resId, R.id.iv_apl_setting)) {
            // The settings icon opens the security settings screen through the router, without
            // expecting a result.
            Intent settingIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(SecurityListActivity.this, "cc.vv.btong.module_mine.ui.activity.SecuritySetActivity");
            RouterTransferCenterUtil.getInstance().routerStartActivity(SecurityListActivity.this, settingIntent);
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_securitylist;
    }
}
