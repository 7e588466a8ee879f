/*
 * Handles actions from a contact detail screen: following another user on the server, keeping a
 * local follow table, creating a group and sending a contact card into a chat. Group creation
 * posts the members and any optional settings. On success it stores the group locally, sends a
 * group-change command carrying an invite sentence, inserts a local notice message and finally
 * tells the view. Results reach the view only through its callbacks; the DAO methods act at once
 * and report nothing back.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.ContactInformationObj;
import cc.vv.btong.module_organizational.mvp.contract.MoreContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.group.response.GroupCreateResponseObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.table.AttentionTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MorePresenter extends MoreContract.Presenter {

    @Override
    public void setFollow(String toPassportId) {
        // The follower is always the signed-in user; an empty target id or no attached view skips
        // the request.
        if (mView == null || TextUtils.isEmpty(toPassportId)) {
            return;
        }

        String passportId = UserManager.getUserId();

        Map<String, String> maps = new HashMap<>();
        maps.put("fromPassportId", passportId);
        maps.put("toPassportId", toPassportId);

        LKHttp.post(BtongApi.CONCERN, maps, BaseResponseObj.class, new BTongBaseActivity.BtCallBack<BaseResponseObj>((LKBaseActivity) mContext) {
            @Override
            public void onSuccess(String requestId, BaseResponseObj response) {
                super.onSuccess(requestId, response);

                if (mView == null) {
                    return;
                }

                // Only a status code of 200 is passed on to the view; any other code on success
                // produces no view callback.
                if (response.statusCode == 200) {
                    mView.returnStatusCode(response.statusCode);
                }
            }

            @Override
            public void onFailure(String requestId, boolean isRunning, String error) {
                super.onFailure(requestId, isRunning, error);

                if (mView == null) {
                    return;
                }

                mView.showRequestError(error);
            }

        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 取消关注
     */
    @Override
    public void deleteAttention(String id) {
        // Changes only the local attention table, removing the row with this id; nothing is sent
        // to the server.
        AttentionDao.getInstance().deleteById(id);
    }

    /**
     * 关注
     */
    @Override
    public void addAttention(String passportId) {
        // Writes a local attention row for the followed user through createOrUpdate; setFollow
        // handles the server side separately.
        AttentionTable table = new AttentionTable(passportId);
        AttentionDao.getInstance().createOrUpdate(table);
    }

    /**
     * 创建群组
     *
     * @param _contactSelectObjs
     */
    public void createGroup(@NonNull final String groupName, @Nullable final String description, @Nullable final Integer membersOnly, @Nullable final Integer allowInvites, @NonNull final String type, @Nullable final Integer affiliationsCount, @NonNull final String owner, @NonNull ArrayList<ContactsObj> _contactSelectObjs) {
        ArrayList<String> tmpFullList = new ArrayList<>();
        StringBuilder title = new StringBuilder();

        // Builds the member id list and a name list joined by 、 in one pass. The list must hold at
        // least one contact, because the trailing separator is cut with substring(0, length - 1),
        // which fails on an empty builder.
        for (ContactsObj contactsObj : _contactSelectObjs) {
            tmpFullList.add(contactsObj.passportId);
            title.append(contactsObj.name + "、");
        }

        // For names A and B, the builder holds A、B、 and the action reads as the own nick, then 邀请
        // A、B 加入群聊.
        final String action = UserManager.getUserNick() + " 邀请 " + title.toString().substring(0, title.length() - 1) + " 加入群聊";

        HashMap<String, Object> stringObjectHashMap = new HashMap<>();

        // Names longer than ten characters are cut to their first ten, so abcdefghijkl is sent as
        // abcdefghij.
        stringObjectHashMap.put("name", groupName.length() > 10 ? groupName.substring(0, 10) : groupName);
        stringObjectHashMap.put("owner", owner);
        stringObjectHashMap.put("type", type);
        stringObjectHashMap.put("groupUserList", tmpFullList);

        if (!TextUtils.isEmpty(description)) {
            stringObjectHashMap.put("description", description);
        }
        // A null or -1 value for an optional setting leaves its key out of the request, so the
        // server receives only the settings the caller gave. The keys membersonly and allowinvites
        // are lowercase.
        if (membersOnly != null && membersOnly != -1) {
            stringObjectHashMap.put("membersonly", membersOnly);
        }
        if (allowInvites != null && allowInvites != -1) {
            stringObjectHashMap.put("allowinvites", allowInvites);
        }
        if (affiliationsCount != null && affiliationsCount != -1) {
            stringObjectHashMap.put("affiliationsCount", affiliationsCount);
        }

        LKHttp.post(BtongApi.ADD_GROUP, stringObjectHashMap, GroupCreateResponseObj.class, new BTongBaseActivity.BtCallBack<GroupCreateResponseObj>((LKBaseActivity) mContext) {
            @Override
            public void onSuccess(String requestId, String requestName, GroupCreateResponseObj response) {
                super.onSuccess(requestId, requestName, response);

                // When the response has no group data, nothing else happens, including no view
                // callback.
                GroupInfoObj obj = response.data;

                // The local group record is written first, then the group-change command and the
                // local notice message. The view is told last, and only if it is still attached.
                if (obj != null) {
                    // 更新数据到本地数据库
                    IMOtherService.getInstance().updateGroup(obj);

                    // 发送群组变更通知
                    IMSend.getInstance().cmdGroupChange(obj.id, obj.name, obj.faceUrl, action, new IMSend.CmdSendInter() {
                        @Override
                        public void faile(LKIMMessage errorMessage) {

                        }

                        @Override
                        public void onSuccess(LKIMMessage successMessage) {

                        }
                    });

                    // 提示创建群成功
                    IMInsert.getInstance().insertInformMessage(obj.id, LKStringUtil.getString(R.string.str_org_add_group), System.currentTimeMillis(), LKIMChatType.GroupChat);

                    if (mView != null) {
                        mView.groupCreateSuccess(obj);
                    }
                }
            }

            @Override
            public void onFailure(String requestId, boolean isRunning, String error) {
                super.onFailure(requestId, isRunning, error);

                // The failure toast is shown even when no view is attached, since it needs no
                // view.
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_create_group_fail));
            }

        }, true);
    }

    public void sendNameCard(String chatId, ContactInformationObj.DataBean data, LKIMChatType type) {
        // Forwards the card fields straight to IMSend; data must not be null.
        IMSend.getInstance().sendCard(chatId, data.passportId, data.name, data.profile, data.position, data.memberId, type);
    }

}
