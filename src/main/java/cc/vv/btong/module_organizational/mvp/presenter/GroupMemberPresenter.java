/*
 * Loads a group's members with a GET request, drops the signed-in user from the list and gives the
 * rest to the view as ContactsObj entries. An empty or missing member list leads to showNoData,
 * and a request failure leads to showRequestError. The remaining methods match or remove contacts
 * by passportId in lists the caller supplies, and keep no state.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import android.text.TextUtils;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.GroupMemberListObj;
import cc.vv.btong.module_organizational.bean.GroupMemberResponseObj;
import cc.vv.btong.module_organizational.mvp.contract.GroupMemberContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberPresenter extends GroupMemberContract.Presenter {

    @Override
    public void queryGroupMember(String groupId) {
        // An empty groupId or a detached view ends the call before any request is made.
        if (mView == null || TextUtils.isEmpty(groupId)) {
            return;
        }

        HashMap<String, String> maps = new HashMap<>();
        maps.put("groupId", groupId);

        LKHttp.get(BtongApi.GROUP_MEMBER_LIST, maps, GroupMemberListObj.class, new BTongBaseActivity.BtCallBack<GroupMemberListObj>((LKBaseActivity) mContext) {
            @Override
            protected void onComplete(String requestId, String requestName, GroupMemberListObj response) {
                super.onComplete(requestId, requestName, response);

                if (mView == null) {
                    return;
                }

                // Conversion runs only when the member list has at least one entry; a list holding
                // just the current user still reaches the view, as an empty list.
                if (response.data != null && response.data.groupUserList != null && response.data.groupUserList.size() > 0) {
                    objConvertFilterThis(response.data.groupUserList);
                } else {
                    mView.showNoData();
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

        }, false);
    }


    public boolean isContainsObj(List<ContactsObj> contactsObjs, ContactsObj contactsObj) {
        if (contactsObjs != null && contactsObjs.size() > 0 && contactsObj != null) {
            for (ContactsObj obj : contactsObjs) {
                if (obj.passportId.equals(contactsObj.passportId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void removeObj(List<ContactsObj> contactsObjs, ContactsObj contactsObj) {
        if (contactsObjs != null && contactsObjs.size() > 0 && contactsObj != null) {
            ContactsObj find = null;
            for (ContactsObj obj : contactsObjs) {
                // Without a break, the last element with a matching passportId is the one removed;
                // if none matches, remove is called with null.
                if (obj.passportId.equals(contactsObj.passportId)) {
                    find = obj;
                }
            }

            contactsObjs.remove(find);
        }
    }

    private void objConvertFilterThis(GroupMemberResponseObj response) {
        List<ContactsObj> mListData = new ArrayList<>();
        // response.data is reinterpreted through a raw ArrayList cast, so element types are not
        // checked until the loop reads each entry as a GroupMemberObj.
        ArrayList<GroupMemberObj> groupMemberObjs = (ArrayList<GroupMemberObj>) (ArrayList) response.data;
        for (GroupMemberObj bean : groupMemberObjs) {
            if (!TextUtils.equals(bean.id, UserManager.getUserId())) {
                mListData.add(objConvert(bean));
            }
        }

        mView.returnGroupMember(mListData);
    }

    private void objConvertFilterThis(List<GroupMemberListObj.DataBean.GroupUserBean> response) {
        List<ContactsObj> mListData = new ArrayList<>();
        for (GroupMemberListObj.DataBean.GroupUserBean bean : response) {
            // The signed-in user is left out by comparing each member id with
            // UserManager.getUserId(); TextUtils.equals also treats two nulls as equal.
            if (!TextUtils.equals(bean.id, UserManager.getUserId())) {
                mListData.add(objConvert(bean));
            }
        }

        mView.returnGroupMember(mListData);
    }

    private ContactsObj objConvert(GroupMemberObj obj) {
        ContactsObj contactsObj = new ContactsObj();

        // Null fields become empty strings, so the passportId.equals checks in isContainsObj and
        // removeObj never meet a null passportId from these conversions.
        contactsObj.passportId = obj.id == null ? "" : obj.id;
        contactsObj.name = obj.nick == null ? "" : obj.nick;
        contactsObj.profile = obj.faceUrl == null ? "" : obj.faceUrl;

        return contactsObj;
    }

    private ContactsObj objConvert(GroupMemberListObj.DataBean.GroupUserBean obj) {
        ContactsObj contactsObj = new ContactsObj();

        contactsObj.passportId = obj.id == null ? "" : obj.id;
        contactsObj.name = obj.nick == null ? "" : obj.nick;
        contactsObj.profile = obj.faceUrl == null ? "" : obj.faceUrl;
        // Unlike the GroupMemberObj version, this conversion also carries the mobile number.
        contactsObj.mobile = obj.mobile == null ? "" : obj.mobile;

        return contactsObj;
    }

}
