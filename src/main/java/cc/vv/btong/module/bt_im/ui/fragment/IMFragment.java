/*
 * The conversation list lives in one list object shared with ConversationAdapter.
 * loadConversations asks IMChatService for conversations on start, on every tab return and on each
 * refresh broadcast. Results come back through the fragment's Handler tagged with a load number,
 * and only the latest load replaces the list. A tap routes to the secure, group, single or clerk
 * chat and marks it read. A long press pins or deletes, editing the shared list in place. The "+"
 * menu opens contact pickers whose results in onActivityResult open a single chat or create a
 * group.
 */
package cc.vv.btong.module.bt_im.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.service.IMFragmentServer;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.ConversationAdapter;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMConversationOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecurityOperate;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.PopWListView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.btongbaselibrary.ui.view.LKDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（首页第一个tab）：会话列表
 * <p>
 * Lists the conversations with their last message or draft, unread count and pinning (pinned
 * first, then newest first), reloaded whenever IM_REFRESH_CONVERSATION is broadcast and when the
 * tab shows again. A tap opens the chat; a long press pins or deletes. The "+" menu starts a group
 * chat, a one-to-one chat, a call or the QR web login. With secure chats hidden, their unread
 * count shows on the secure-chat entry. A bar shows while the IM is not connected.
 */
public class IMFragment extends BTongNewBaseFragment {
    /**
     * Handler codes: a refresh carries the load number in arg1 and the list in obj, a secure count
     * carries the count in arg1 and the load number in arg2.
     */
    private static final int MSG_REFRESH_CONVERSATION = 0;
    private static final int MSG_PRIVATE_COUNT = 1;
    /** 发起群聊 */
    private static final int REQUEST_GROUP_CHAT = 1001;
    /** 发起单聊 */
    private static final int REQUEST_SINGLE_CHAT = 1002;

    private ViewHolder holder;
    private ConversationAdapter mAdapter;
    /** The adapter shows this list itself, so it is only changed in place. */
    private final List<LKIMConversation> mIMConversation = new ArrayList<>();
    /**
     * Set on each load from the user's hide setting; true means secure chats appear in the list
     * itself.
     */
    private boolean isShowSecurity;
    /** The number of the latest load of the conversations (main thread only). */
    private int loadCount;

    public class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_fi_title;
        private RecyclerView rv_fi_conversation;
        private TextView tv_fi_securityCount;
        TextView tv_fi_noNetWork;
        LinearLayout ll_fi_search;
        RelativeLayout rl_fi_security;
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_im;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        holder = new ViewHolder();
        return holder;
    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        // Each load runs on its own thread and they may finish out of order: only the latest is shown.
        if (msg.what == MSG_REFRESH_CONVERSATION && mAdapter != null && msg.arg1 == loadCount) {
            mIMConversation.clear();
            // obj is the copy built in the success callback, so clearing and refilling here never
            // touches the service's own list.
            mIMConversation.addAll((List<LKIMConversation>) msg.obj);
            mAdapter.notifyDataSetChanged();
        } else if (msg.what == MSG_PRIVATE_COUNT && holder != null && msg.arg2 == loadCount) {
            // Counts above 99 read "99+" and zero hides the badge.
            int count = msg.arg1;
            holder.tv_fi_securityCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.tv_fi_securityCount.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        holder.btbv_fi_title.getTv_ljtb_title().setText(LKStringUtil.getString(R.string.string_im_title));
        holder.btbv_fi_title.getTv_ljtb_title().setVisibility(View.VISIBLE);
        // The tab has no back button; the right icon becomes the "+" that opens showCreateMenu.
        holder.btbv_fi_title.getRl_ljtb_left_layout().setVisibility(View.GONE);
        holder.btbv_fi_title.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_im_add);
        holder.btbv_fi_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        holder.btbv_fi_title.setWhetherShowDividerView(false);

        holder.rv_fi_conversation.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given mIMConversation itself, so each later change to that list is
        // followed by notifyDataSetChanged.
        mAdapter = new ConversationAdapter(R.layout.adapter_conversation, mIMConversation);
        holder.rv_fi_conversation.setAdapter(mAdapter);

        // One receiver handles refresh requests and the three connection states; onReceive tells
        // them apart by action.
        lkRegisterReceiver(true, new IMReceiver(), "IM_REFRESH_CONVERSATION", "BROADCAST_IM_DISCONNECT",
                "BROADCAST_IM_NOT_NET", "BROADCAST_IM_CONNECT");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load; onVisible loads again whenever the tab returns, so changes made on other
        // screens are picked up.
        loadConversations();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadConversations();
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        holder.btbv_fi_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
            }

            @Override
            public void rightOnClick() {
                showCreateMenu();
            }

            @Override
            public void leftCloseClick() {
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openConversation(mAdapter.getItem(position));
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showConversationMenu(mAdapter.getItem(position));
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @Override
    protected void baseOnClick(int resId) {
        if (BTResourceUtil.whetherResourceIDSame(resId, R.id.tv_fi_noNetWork)) {
            // The no-network bar opens the system settings screen.
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        } else if (BTResourceUtil.whetherResourceIDSame(resId, R.id.ll_fi_search)) {
            // Search is opened through the router by class name, not by a direct class reference.
            RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), "cc.vv.btong.module_globalsearch.activity.AllSearchActivity");
        } else if (BTResourceUtil.whetherResourceIDSame(resId, R.id.rl_fi_security)) {
            IMSecurityOperate.getInstance().startPrivateChatListActivity(getActivity());
        }
    }

    /**
     * IM连接状态与会话刷新
     */
    public class IMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the views exist are ignored.
            if (intent == null || holder == null) {
                return;
            }
            String action = intent.getAction();
            if ("IM_REFRESH_CONVERSATION".equals(action)) {
                loadConversations();
            } else if ("BROADCAST_IM_DISCONNECT".equals(action) || "BROADCAST_IM_NOT_NET".equals(action)) {
                holder.tv_fi_noNetWork.setVisibility(View.VISIBLE);
            } else if ("BROADCAST_IM_CONNECT".equals(action)) {
                holder.tv_fi_noNetWork.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载会话; with secure chats hidden they leave the list and only their unread count shows on
     * the secure-chat entry
     */
    private void loadConversations() {
        // Before the view holder exists there is nothing to show, so no load starts.
        if (holder == null) {
            return;
        }
        // Each call takes a new number. E.g. loads 3 and 4 start back to back and 3 finishes last:
        // its messages carry 3 while loadCount is 4, so onHandleMsg drops them.
        final int load = ++loadCount;
        isShowSecurity = !UserManager.getSecurityChatHide();
        // The secure-chat entry shows exactly when secure chats are hidden from the list, since
        // then it carries their unread count.
        holder.rl_fi_security.setVisibility(isShowSecurity ? View.GONE : View.VISIBLE);
        IMChatService.getInstance().initConversation(isShowSecurity, new IMChatService.ConversationInter() {
            @Override
            public void success(List<LKIMConversation> list) {
                // The result is posted to the Handler so the shared list changes on the main
                // thread; the copy keeps later changes to the service's list out of the shown one.
                Message message = getHandler().obtainMessage(MSG_REFRESH_CONVERSATION, load, 0, new ArrayList<>(list));
                getHandler().sendMessage(message);
            }

            @Override
            public void privateMessageCount(int unReadMsgCount) {
                // The count rides in arg1 and the load number in arg2, the reverse of the refresh
                // message.
                getHandler().obtainMessage(MSG_PRIVATE_COUNT, unReadMsgCount, load).sendToTarget();
            }

            @Override
            public void faile() {
            }
        });
    }

    /**
     * 打开会话：单聊、群聊或密聊；打开后会话全部已读，@我/关注标记清除
     */
    private void openConversation(final LKIMConversation conversation) {
        // A null item or a fragment without an activity opens nothing and marks nothing read.
        if (conversation == null || getActivity() == null) {
            return;
        }
        String conversationId = conversation.getConversationId();
        // A conversation whose "security" attribute is "1" opens the secure chat; any other opens
        // the group or single chat screen by chat type.
        if ("1".equals(conversation.getAttribute("security", "0"))) {
            IMSecurityOperate.getInstance().startPrivateChatActivity(getActivity(), conversationId);
        } else {
            String target = LKIMChatType.GroupChat == conversation.getLKIMChatType()
                    ? "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity"
                    : "cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity";
            // A chat whose last message is a clerk link (type 300) opens the clerk's link chat.
            LKIMMessage last = conversation.getLastLKIMMessage();
            if (LKIMChatType.SingleChat == conversation.getLKIMChatType() && last != null
                    && "300".equals(last.getAttribute("messageType", ""))) {
                // Only single chats are rerouted; a group chat keeps GroupActivity whatever its
                // last message.
                target = "cc.vv.btong.module.bt_im.ui.activity.clerk.ClerkActivity";
            }
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getActivity(), target);
            // The chat screen gets the conversation id as the account, with KEY_IM_BACK set to
            // true.
            intent.putExtra("KEY_IM_ACCOUNT", conversationId);
            intent.putExtra("KEY_IM_BACK", true);
            // More unread messages than one page: load them all and land on the first unread one.
            int unread = conversation.getUnRreadMsgCount();
            // E.g. 35 unread passes 35; 20 or fewer passes nothing.
            if (unread > 20) {
                intent.putExtra("KEY_IM_NUMBER", unread);
            }
            RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), intent);
        }
        // Runs after both branches, so secure chats are marked read and cleared too.
        LKIMEdit.getInstance().setAllRead(conversationId);
        IMConversationOperate.getInstance().deleteAtAndFavorExt(conversation);
    }

    /**
     * 长按：置顶/取消置顶，删除
     */
    private void showConversationMenu(final LKIMConversation conversation) {
        if (conversation == null || getActivity() == null) {
            return;
        }
        String top = conversation.getAttribute("top", "0");
        // The "0001" prefix check and the current pin state are handed to initIMFDialog, which
        // builds the menu items.
        boolean isSystemNotify = conversation.getConversationId().startsWith("0001");
        List<DialogListView.DialogListObj> list = IMChatService.getInstance().initIMFDialog(TextUtils.equals("1", top), isSystemNotify);
        DialogListView.getInstance().initDialog(getActivity(), list, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                if (0 == obj.type) {
                    // Type 0 edits the pin through editTopExt; the shared list is then re-sorted
                    // in place so the adapter shows the new order without a reload.
                    IMConversationOperate.getInstance().editTopExt(conversation);
                    IMConversationOperate.getInstance().conversationsSort(mIMConversation);
                    mAdapter.notifyDataSetChanged();
                } else if (1 == obj.type) {
                    final LKDialog dialog = new LKDialog(getActivity());
                    dialog.setMessage(LKStringUtil.getString(R.string.string_im_deleteHint));
                    dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The row leaves the shown list first, then the conversation is
                            // deleted from the IM store; cancelling leaves both untouched.
                            mIMConversation.remove(conversation);
                            mAdapter.notifyDataSetChanged();
                            LKIMEdit.getInstance().delete(conversation.getConversationId());
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * "+"菜单：发起群聊、发起单聊、多人通话、扫码登录
     */
    private void showCreateMenu() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The menu is anchored to the "+" icon and its entries come from initIMFPopW; obj.type
        // picks the action.
        PopWListView.getInstance().initPopW(activity, holder.btbv_fi_title.getIv_ljtb_right_back(),
                IMChatService.getInstance().initIMFPopW(), new PopWListView.OperateInter() {
                    @Override
                    public void onItemClick(PopWListView.PopWListObj obj) {
                        switch (obj.type) {
                            case 0: {
                                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getActivity(), "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                                intent.putExtra("select_type", 5);
                                intent.putExtra("hint_msg", " ");
                                // The group picker answers under REQUEST_GROUP_CHAT, handled in
                                // onActivityResult.
                                startActivityForResult(intent, REQUEST_GROUP_CHAT);
                                break;
                            }
                            case 1: {
                                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getActivity(), "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                                intent.putExtra("select_type", 1);
                                // The single picker answers under REQUEST_SINGLE_CHAT; a menu type
                                // without a case does nothing.
                                startActivityForResult(intent, REQUEST_SINGLE_CHAT);
                                break;
                            }
                            case 2: {
                                // The meeting screen lists the user and the add cell only for a list of picked people, empty here.
                                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getActivity(), "cc.vv.btong.module_voip.activity.MeetingPrepareActivity");
                                intent.putParcelableArrayListExtra("more_contacts_key", new ArrayList<ContactsObj>());
                                startActivity(intent);
                                break;
                            }
                            case 3:
                                // The scanner screen starts without a result request.
                                RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), "cc.vv.btong.module_zx.CaptureActivity");
                                break;
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or with any code other than the contact picker's, end here.
        if (data == null || resultCode != BTResultCode.SelectContactActivity_RESULT_CODE) {
            return;
        }
        if (REQUEST_SINGLE_CHAT == requestCode) {
            ContactsObj contactsObj = data.getParcelableExtra("result_key");
            // A picked contact without a passportId opens nothing.
            if (contactsObj != null && !TextUtils.isEmpty(contactsObj.passportId)) {
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getActivity(), "cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity");
                intent.putExtra("KEY_IM_ACCOUNT", contactsObj.passportId);
                intent.putExtra("KEY_IM_BACK", true);
                RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), intent);
            }
        } else if (REQUEST_GROUP_CHAT == requestCode) {
            ArrayList<ContactsObj> contacts = data.getParcelableArrayListExtra("more_contacts_key");
            // An absent or empty pick creates no group.
            if (contacts != null && !contacts.isEmpty()) {
                // The group name is the user's nick followed by each picked name, joined with "、":
                // nick A with contacts B and C gives "A、B、C".
                StringBuilder name = new StringBuilder(UserManager.getUserNick());
                for (ContactsObj contact : contacts) {
                    name.append("、").append(contact.name);
                }
                // startGroupChat gets this fragment, the built name, the user's id and the picked
                // contacts; the remaining arguments are fixed values.
                IMFragmentServer.getInstance().startGroupChat(this, name.toString(), null, -1, -1, "0", -1,
                        UserManager.getUserId(), contacts);
            }
        }
    }
}
