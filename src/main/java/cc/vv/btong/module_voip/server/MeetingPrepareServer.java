/*
 * Prepares and edits meeting member data for audio and video calls. Selected contacts are turned
 * into VoipMembersData records, serialized to JSON and handed to VoIPOperate to start a call.
 * During the meeting, the controller's imObj.members JSON string is the shared state: the update
 * methods parse it, change one member, and write the whole array back. Other helpers read that
 * same string to find the current user or list passport ids, map activity codes to labels, and
 * build the menu entries for the meeting and for each member. The lazily created singleton holds
 * no state of its own.
 */
package cc.vv.btong.module_voip.server;

import android.text.TextUtils;

import cc.vv.btong.module_voip.R;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingController;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.component.service.center.voip.util.VoipUtils;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.PopWListView;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeetingPrepareServer {

    private MeetingPrepareServer() {
    }

    /**
     * Created on the first getInstance call; the class keeps no other fields, so the single
     * instance only groups the helper methods.
     */
    private static MeetingPrepareServer instance;

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each creating one.
     */
    public static MeetingPrepareServer getInstance() {
        if (instance == null) {
            synchronized (MeetingPrepareServer.class) {
                if (instance == null) {
                    instance = new MeetingPrepareServer();
                }
            }
        }
        return instance;
    }


    /**
     * 把选中的人转换为会议成员，呼出音频或视频会议
     */
    public void callVoiceMeeting(LKBaseActivity act, List<ContactsObj> selectdDatas, int callType) {
        // getInstance() returns this same singleton. Conversion and serialization run before
        // callType is checked, so they happen even when no call is placed.
        ArrayList<VoipMembersData> voipList = (ArrayList<VoipMembersData>) getInstance().replaceVoipData(selectdDatas);
        String voipStr = LKJsonUtilVoip.arrayListToJsonString(voipList);
        //呼出会议
        switch (callType) {
            case 2://音频
                VoIPOperate.callMeetingAudio(act, voipStr);
                break;
            case 3://视频
                VoIPOperate.callMeetingVideo(act, voipStr);
                break;
        }
    }

    /**
     * 获取编辑会议人员的集合
     * 在已选中的人前面加入自己
     */
    public List<ContactsObj> getMeetingContactList(List<ContactsObj> selectdDatas) {
        // A null argument is replaced by a new list. Otherwise the caller's own list is modified
        // in place and returned, so the caller sees the inserted entry too.
        if (selectdDatas == null) {
            selectdDatas = new ArrayList<>();
        }
        // The current user's contact is built from UserManager. Nothing checks whether the list
        // already holds this user, so such a list ends up with a second entry for them.
        ContactsObj my = new ContactsObj();
        my.passportId = UserManager.getUserId();
        my.profile = UserManager.getUserAvatar();
        my.memberId = UserManager.getMemberId();
        my.name = UserManager.getMemberName();
        my.mobile = UserManager.getMobile();
        // Index 0 puts the current user first, ahead of the selected contacts in their original
        // order.
        selectdDatas.add(0, my);

        return selectdDatas;
    }

    /**
     * 替换视频会议数据(把ContactsObj对象转换成VoipMembersData对象)
     * 对数据项进行填充
     */
    public List<VoipMembersData> replaceVoipData(List<ContactsObj> mActDatas) {
        // mActDatas must not be null. Null elements are skipped, so the result can be shorter than
        // the input.
        ArrayList<VoipMembersData> voipList = new ArrayList<>();
        for (int i = 0; i < mActDatas.size(); i++) {
            ContactsObj mContacts = mActDatas.get(i);
            if (mContacts != null) {
                VoipMembersData mMembers = new VoipMembersData();
                String mobile = mContacts.mobile;
                // Members without an 11-character mobile keep UID "0", which the UID-keyed update
                // methods below never match because they reject memberUid 0. For an 11-character
                // mobile the first three characters are dropped, e.g. "12345678901" gives UID
                // "45678901".
                String uid = "0";
                if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    uid = mobile.substring(3, mobile.length());
                }
                //自己默认为已接入，其他人为未应答
                if (TextUtils.equals(mContacts.passportId, UserManager.getUserId())) {
                    mMembers.activeState = 1;
                } else {
                    mMembers.activeState = 0;
                }
                mMembers.UID = uid;
                mMembers.avatar = mContacts.profile;
                // Every member starts unmuted with the camera marked open; later changes go
                // through the update methods below, on the controller's members string.
                mMembers.isMute = 0;
                mMembers.memberId = mContacts.memberId;
                mMembers.userId = mContacts.passportId;
                mMembers.userNick = mContacts.name;
                mMembers.isVideoCameraClose = false;
                voipList.add(mMembers);
            }
        }
        return voipList;
    }

    /**
     * 处理数据
     *
     * @param centerMeetingController CenterMeetingController
     * @param memberUid               成员Uid
     * @param isMute                  是否静音
     */
    public void getNewMuteStr(CenterMeetingController centerMeetingController, int memberUid, boolean isMute) {
        // memberUid 0 is rejected because it is the placeholder UID that replaceVoipData gives
        // members without a usable mobile; matching it would pick the first such member.
        if (centerMeetingController != null && memberUid != 0) {
            // imObj.members is a JSON array string. The list is parsed, one entry is changed, and
            // the whole array is serialized and assigned back, so every entry is rewritten from
            // its parsed object.
            String imObjMembersStr = centerMeetingController.imObj.members;
            ArrayList<VoipMembersData> list = transVoipData(imObjMembersStr);
            // When transVoipData fails to parse and returns null, the members string is left
            // untouched.
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                VoipMembersData data = list.get(i);
                if (data != null) {
                    // Entries whose UID fails VoipUtils.isIntegerNum are skipped and never reach
                    // Integer.parseInt.
                    if (VoipUtils.isIntegerNum(data.UID)) {
                        int UID = Integer.parseInt(data.UID);
                        if (memberUid == UID) {
                            //保存静音状态
                            list.get(i).isMute = isMute ? 1 : 0;
                            //保存成功后重新转化掉
                            imObjMembersStr = LKJsonUtilVoip.arrayListToJsonString(list);
                            //重新赋值
                            centerMeetingController.imObj.members = imObjMembersStr;
                            // Only the first matching entry is updated; if none matches,
                            // imObj.members keeps its old value.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理数据
     *
     * @param centerMeetingController CenterMeetingController
     * @param memberPasportId         成员passportId
     * @param muteMySelf              我是否静音
     */
    public void getNewMuteMySelfStr(CenterMeetingController centerMeetingController, String memberPasportId, boolean muteMySelf) {
        // Matches by passport id instead of UID, so it also reaches members whose UID is the "0"
        // placeholder. An empty or null id does nothing.
        if (centerMeetingController != null && !TextUtils.isEmpty(memberPasportId)) {
            String imObjMembersStr = centerMeetingController.imObj.members;
            ArrayList<VoipMembersData> list = transVoipData(imObjMembersStr);
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                VoipMembersData data = list.get(i);
                if (data != null) {
                    if (TextUtils.equals(memberPasportId, data.userId)) {
                        //保存静音状态
                        list.get(i).isMute = muteMySelf ? 1 : 0;
                        //保存成功后重新转化掉
                        imObjMembersStr = LKJsonUtilVoip.arrayListToJsonString(list);
                        //重新赋值
                        centerMeetingController.imObj.members = imObjMembersStr;
                        // Stops at the first entry with that userId; an id not in the list leaves
                        // the string unchanged.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 处理数据
     *
     * @param centerMeetingController CenterMeetingController
     * @param memberPasportId         成员PasportId
     * @param muteMySelf              我是否关闭摄像头
     */
    public void getVideoMuteMySelfStr(CenterMeetingController centerMeetingController, String memberPasportId, boolean muteMySelf) {
        // Same flow as getNewMuteMySelfStr, but it writes isVideoCameraClose, where true means the
        // camera is closed.
        if (centerMeetingController != null && !TextUtils.isEmpty(memberPasportId)) {
            String imObjMembersStr = centerMeetingController.imObj.members;
            ArrayList<VoipMembersData> list = transVoipData(imObjMembersStr);
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                VoipMembersData data = list.get(i);
                if (data != null) {
                    if (TextUtils.equals(memberPasportId, data.userId)) {
                        //保存摄像头状态
                        list.get(i).isVideoCameraClose = muteMySelf;
                        //保存成功后重新转化掉
                        imObjMembersStr = LKJsonUtilVoip.arrayListToJsonString(list);
                        //重新赋值
                        centerMeetingController.imObj.members = imObjMembersStr;
                        break;
                    }
                }
            }
        }
    }


    /**
     * 处理数据
     *
     * @param centerMeetingController CenterMeetingController
     * @param memberUid               成员Uid
     * @param isVideoCameraClose      用户是否是关闭摄像头状态
     */
    public void getVideoMuteStr(CenterMeetingController centerMeetingController, int memberUid, boolean isVideoCameraClose) {
        // UID-keyed counterpart of getVideoMuteMySelfStr, with the same memberUid 0 and
        // non-integer UID rules as getNewMuteStr.
        if (centerMeetingController != null && memberUid != 0) {
            String imObjMembersStr = centerMeetingController.imObj.members;
            ArrayList<VoipMembersData> list = transVoipData(imObjMembersStr);
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                VoipMembersData data = list.get(i);
                if (data != null) {
                    if (VoipUtils.isIntegerNum(data.UID)) {
                        int UID = Integer.parseInt(data.UID);
                        if (memberUid == UID) {
                            //保存摄像头状态
                            list.get(i).isVideoCameraClose = isVideoCameraClose;
                            //保存成功后重新转化掉
                            imObjMembersStr = LKJsonUtilVoip.arrayListToJsonString(list);
                            //重新赋值
                            centerMeetingController.imObj.members = imObjMembersStr;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理数据
     */
    public void getNewActiveStr(CenterMeetingController centerMeetingController, int memberUid, int activeStr) {
        // Stores activeStr unchanged as the member's activeState, using the codes that
        // getActiveState turns into labels; same UID matching rules as getNewMuteStr.
        if (centerMeetingController != null && memberUid != 0) {
            String imObjMembersStr = centerMeetingController.imObj.members;
            ArrayList<VoipMembersData> list = transVoipData(imObjMembersStr);
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                VoipMembersData data = list.get(i);
                if (data != null) {
                    if (VoipUtils.isIntegerNum(data.UID)) {
                        int UID = Integer.parseInt(data.UID);
                        if (memberUid == UID) {
                            //保存成员状态
                            list.get(i).activeState = activeStr;
                            //保存成功后重新转化掉
                            imObjMembersStr = LKJsonUtilVoip.arrayListToJsonString(list);
                            //重新赋值
                            centerMeetingController.imObj.members = imObjMembersStr;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 转换数据
     */
    public ArrayList<VoipMembersData> transVoipData(String imObjMembersStr) {
        // Any exception from parsing is printed and swallowed, so callers get null for bad JSON
        // and treat null as nothing to update or read.
        ArrayList<VoipMembersData> list = null;
        try {
            list = LKJsonUtilVoip.jsonToArrayList(imObjMembersStr, VoipMembersData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取自己的音频会议成员对象
     */
    public VoipMembersData getSelfMemberData(String members) {
        // Returns the first entry whose userId equals the current user id, or null when the string
        // does not parse or has no such entry.
        ArrayList<VoipMembersData> list = transVoipData(members);
        if (list != null) {
            Iterator<VoipMembersData> iterator = list.iterator();
            while (iterator.hasNext()) {
                VoipMembersData data = iterator.next();
                if (TextUtils.equals(data.userId, UserManager.getUserId())) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * 获取Contacts数据
     *
     * @param selfVoipData VoipMembersData集合
     * @return List<ContactsObj>
     */
    public List<ContactsObj> replaceContactsData(ArrayList<VoipMembersData> selfVoipData) {
        // A null input yields an empty list, not null. Only avatar, memberId, nick and userId are
        // carried over; mobile is not, so passing the result back to replaceVoipData gives every
        // member UID "0".
        List<ContactsObj> mActDatas = new ArrayList<>();
        if (selfVoipData == null) {
            return mActDatas;
        }
        for (VoipMembersData mMembers : selfVoipData) {
            ContactsObj mContacts = new ContactsObj();
            mContacts.profile = mMembers.avatar;
            mContacts.memberId = mMembers.memberId;
            mContacts.name = mMembers.userNick;
            mContacts.passportId = mMembers.userId;
            mActDatas.add(mContacts);
        }
        return mActDatas;
    }

    /**
     * 获取所有成员的passportId
     *
     * @param members CenterMeetingController的imObjMembers
     * @return List<String> passportId集合
     */
    public List<String> getAllMemberPasportId(String members) {
        // Keeps the JSON array order and adds null userIds as they are; bad JSON gives an empty
        // list.
        List<String> mActDatas = new ArrayList<>();
        ArrayList<VoipMembersData> selfVoipData = transVoipData(members);
        if (selfVoipData == null) {
            return mActDatas;
        }
        for (VoipMembersData mMembers : selfVoipData) {
            mActDatas.add(mMembers.userId);
        }
        return mActDatas;
    }

    /**
     * 根据状态码获取状态的文字说明
     *
     * @param activeState 状态码
     * @return 状态对应的文字，已接入或未知状态时为空
     */
    public String getActiveState(int activeState) {
        // Codes outside 0–3 match no case and return the empty string, the same result as code 1.
        String showActiveState = "";
        //成员状态 0未应答,1已接入,2拒绝,3挂断
        switch (activeState) {
            case 0:
                showActiveState = LKStringUtil.getString(R.string.str_state_ununited);
                break;
            case 1:
                showActiveState = "";
                break;
            case 2:
                showActiveState = LKStringUtil.getString(R.string.str_state_has_reject);
                break;
            case 3:
                showActiveState = LKStringUtil.getString(R.string.str_state_hang_up);
                break;
        }
        return showActiveState;
    }


    /**
     * 会议中，点击更多，弹出的PopWlist的集合
     */
    public List<PopWListView.PopWListObj> initVoipFPopW() {
        // The ints 0 and 1 are the entries' ids: 0 for the mute-everyone entry and 1 for the
        // close-every-camera entry.
        List<PopWListView.PopWListObj> mPopWListObjs = new ArrayList<>();
        mPopWListObjs.add(new PopWListView.PopWListObj(R.mipmap.icon_video_all_mute, 0, LKStringUtil.getString(R.string.str_video_all_mute)));
        mPopWListObjs.add(new PopWListView.PopWListObj(R.mipmap.icon_video_all_close_camera, 1, LKStringUtil.getString(R.string.str_video_all_close_camera)));
        return mPopWListObjs;
    }

    /**
     * 会议中，点击Item，弹出的DialogObj的集合
     *
     * @param mMembers      当前item Voip对象
     * @param isGvaCreate   是否是房主
     * @return DialogListObj的集合
     */
    public List<DialogListView.DialogListObj> initVoipPopData(VoipMembersData mMembers, boolean isGvaCreate) {
        //未静音时显示静音选项，已静音时显示取消静音选项
        boolean isUnmuted = mMembers.isMute == 0;
        //为true时摄像头打开
        boolean isCameraOpen = !mMembers.isVideoCameraClose;
        //成员状态 0未应答,1已接入,2拒绝,3挂断
        int activeState = mMembers.activeState;
        // Item ids: 0 mute toggle, 1 camera toggle, 3 view video, 4 remove from meeting, 5 call
        // again.
        List<DialogListView.DialogListObj> mPopObjList = new ArrayList<>();
        // Both labels stay null unless the host views a connected member. Each is then chosen from
        // the member's current state, so the entry offers the opposite action.
        String showForbiddenMe = null;//禁音字符
        String showVideoCameraClose = null;//是否现实关闭摄像头
        // Non-hosts get only the view-video entry, whatever the member's state. Example: the host
        // taps a connected member who is muted with the camera closed, giving ids 0 (unmute text)
        // and 1 (open-camera text), plus 4 if the row is not the host's own; there is no id 3
        // because the camera is closed.
        if (isGvaCreate) {
            if (activeState == 1) {
                showForbiddenMe = isUnmuted ? LKStringUtil.getString(R.string.str_gva_mute) : LKStringUtil.getString(R.string.str_gva_not_mute);
                showVideoCameraClose = isCameraOpen ? LKStringUtil.getString(R.string.str_gva_camera_close) : LKStringUtil.getString(R.string.str_gva_camera_open);
                //成员文字样式
                mPopObjList.add(new DialogListView.DialogListObj(0, showForbiddenMe));
                mPopObjList.add(new DialogListView.DialogListObj(1, showVideoCameraClose));
                if (isCameraOpen) {
                    //视屏模式
                    mPopObjList.add(new DialogListView.DialogListObj(3, LKStringUtil.getString(R.string.str_gva_view_video)));
                }
            } else {
                // Any state other than 1 (unanswered, rejected or hung up) offers only calling
                // again, plus the removal entry below.
                mPopObjList.add(new DialogListView.DialogListObj(5, LKStringUtil.getString(R.string.str_gva_call_repeat)));
            }


            // The host never gets a remove entry on their own row.
            if (!TextUtils.equals(mMembers.userId, UserManager.getUserId())) {
                mPopObjList.add(new DialogListView.DialogListObj(4, LKStringUtil.getString(R.string.str_gva_remove_meeting)));
            }

        } else {

            mPopObjList.add(new DialogListView.DialogListObj(3, LKStringUtil.getString(R.string.str_gva_view_video)));

        }
        return mPopObjList;
    }
}
