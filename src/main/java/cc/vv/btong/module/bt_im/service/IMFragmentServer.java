/*
 * Creates a group chat from a name, optional settings and a list of chosen contacts, then opens
 * it. The request is posted to the group-creation endpoint with a callback tied to the fragment. A
 * failure or bad-code reply only shows a toast. A successful reply that carries group data updates
 * the local group info, sends a group-change command with an invitation text, opens the group chat
 * screen, inserts a local notice and refreshes the conversation list. The singleton keeps no
 * per-call state, so every call works only from its arguments.
 */
package cc.vv.btong.module.bt_im.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.group.response.GroupCreateResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TODO  IM module fragment 入口
 * <p/>
 */

public class IMFragmentServer {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static IMFragmentServer mInstance;

    private IMFragmentServer() {

    }

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null, and
     * the second check stops two threads from each creating one.
     */
    public static IMFragmentServer getInstance() {
        if (mInstance == null) {
            synchronized (IMFragmentServer.class) {
                if (mInstance == null) {
                    mInstance = new IMFragmentServer();
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建群聊并打开群聊页面
     */
    public void startGroupChat(final BTongBaseFragment fragment, @NonNull String groupName, @Nullable String description, @Nullable Integer membersOnly, @Nullable Integer allowinvites, @NonNull String type, @Nullable Integer affiliationsCount, @NonNull String owner, @NonNull ArrayList<ContactsObj> mListUser) {
        HashMap<String,Object> map = new HashMap<>();
        final ArrayList<String> mList = new ArrayList<>();
        final StringBuilder msgSb = new StringBuilder();
        // Each contact adds its passportId to the member list and its name plus a "、" separator to
        // the invitation text.
        for (ContactsObj oneItem : mListUser) {
            mList.add(oneItem.passportId);
            msgSb.append(oneItem.name + "、");
        }
        // The substring drops the trailing separator, so names A and B give "A、B、" and then "A、B",
        // and the text reads "<nick> 邀请 A、B 加入群聊". mListUser must be non-empty, because an empty
        // builder makes this substring(0, -1) and it throws.
        final String msg = UserManager.getUserNick() + " 邀请 " + msgSb.toString().substring(0, msgSb.length() - 1) + " 加入群聊";
        // Only the first 10 characters are kept. For example, the 12-character name "ABCDEFGHIJKL"
        // becomes "ABCDEFGHIJ".
        String finallyGruopName = groupName.length() > 10 ? groupName.substring(0, 10) : groupName;
        map.put("name", finallyGruopName);
        map.put("owner", owner);
        map.put("type", type);
        map.put("groupUserList", mList);
        //group description
        if (!TextUtils.isEmpty(description)) {
            map.put("description", description);
        }
        //是否只允许群成员进行操作
        if (membersOnly != null && membersOnly != -1) {
            map.put("membersonly",membersOnly);
        }
        //群成员是否有权利进行邀请
        if (allowinvites != null && allowinvites != -1) {
            map.put("allowinvites", allowinvites);
        }
        //设置聊天对象数量
        if (affiliationsCount != null && affiliationsCount != -1) {
            map.put("affiliationsCount", affiliationsCount);
        }
        LKHttp.post(BtongApi.ADD_GROUP, map, GroupCreateResponseObj.class, new BTongBaseFragment.BtCallBack<GroupCreateResponseObj>(fragment) {
            @Override
            public void onFailure(String tag, boolean isOnCache, String errMsg) {
                super.onFailure(tag, isOnCache, errMsg);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_create_group_fail));

            }

            @Override
            protected boolean onGetBadCode(String tag, GroupCreateResponseObj response, int errno) {
                // The toast is shown first, and the base class's handling still runs and decides
                // the returned value.
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_create_group_fail));
                return super.onGetBadCode(tag, response, errno);
            }

            @Override
            public void onComplete(String tag, GroupCreateResponseObj response) {
                // A reply with no data does nothing further: no screen opens, no notice is
                // inserted and no toast is shown.
                GroupInfoObj mCreateObj = response.data;
                if (mCreateObj != null) {
                    //update local group info
                    IMOtherService.getInstance().updateGroup(mCreateObj);
                    //通知群成员被拉进群成功
                    IMSend.getInstance().cmdGroupChange(mCreateObj.id, mCreateObj.name, mCreateObj.faceUrl, msg, new IMSend.CmdSendInter() {
                        @Override
                        public void onSuccess(LKIMMessage message) {
                            //success
                        }

                        @Override
                        public void faile(LKIMMessage message) {
                            //fail
                        }
                    });
                    //open group activity
                    Context context = fragment.getContext();
                    // The activity is resolved through the router by its class name, and the new
                    // group's id is passed to it under KEY_IM_ACCOUNT.
                    Intent mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("KEY_IM_ACCOUNT", mCreateObj.id);
                    mIntent.putExtras(mBundle);
                    fragment.startActivity(mIntent);
                    // The notice is stamped with the current time, and the refresh that follows
                    // lets the conversation list show it.
                    IMInsert.getInstance().insertInformMessage(mCreateObj.id,LKStringUtil.getString(R.string.str_cng_add_group), System.currentTimeMillis(),LKIMChatType.GroupChat);
                    IMReceiveService.getInstance().sendRefreshConversation();
                }
            }
        },true);
    }
}
