/*
 * Builds the JSON strings a web page asks for. For the user case it gathers account data from
 * UserManager, device data from Build and the app version from LKSystemUtil; for the location case
 * it takes an object the caller passes in. Both are serialized with fastjson. It also maps a
 * ContactsObj onto the member shape given to pages, and callers reach it through one lazily
 * created instance.
 */
package cc.vv.btong.module.bt_work.service;

import android.os.Build;

import cc.vv.btong.module.bt_work.global.JobH5FinalKey;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5LociationInfo;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5UserInfo;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5UserMembersInfo;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKSystemUtil;

import com.alibaba.fastjson.JSON;

/**
 * 类描述：为H5页面提供用户、地理等信息
 * 包名： cc.vv.btong.module.bt_work.service
 */
public class JobOptionWebService {


    private static JobOptionWebService mInstance;

    private JobOptionWebService() {

    }

    public static JobOptionWebService getInstance() {
        if (mInstance == null) {
            mInstance = new JobOptionWebService();
        }
        return mInstance;
    }


    /**
     * @param operation 0 填充用户信息 1填充地理信息
     */
    public String getApplicationRelevantInfoString(int operation, H5LociationInfo h5LociationInfo) {
        // An operation code matching neither case returns this empty string; with GET_INFO_USER
        // the location argument is never read, so null may be passed.
        String applicaitonRelvantInfoString = "";
        switch (operation) {
            case JobH5FinalKey.GET_INFO_USER:
                applicaitonRelvantInfoString = getUserInfoString();
                break;
            case JobH5FinalKey.GET_INFO_LOCATION:
                applicaitonRelvantInfoString = getLocationInfoString(h5LociationInfo);
                break;
        }
        return applicaitonRelvantInfoString;
    }

    /**
     * Reads every value fresh from UserManager and Build on each call, with nothing cached, so the
     * JSON reflects the state at call time.
     */
    private String getUserInfoString() {
        H5UserInfo jobUserInfo = new H5UserInfo();
        jobUserInfo.orgId = UserManager.getCompanyId();//机构id
        jobUserInfo.orgName = UserManager.getCompanyName();//机构名称
        jobUserInfo.userId = UserManager.getUserId();//用户id
        jobUserInfo.userName = UserManager.getUserNick();//用户名称
        jobUserInfo.userImage = UserManager.getUserAvatar();
        jobUserInfo.userMobile = UserManager.getMobile();
        // isMain and appId are empty strings rather than null, so fastjson still writes them as
        // keys.
        jobUserInfo.isMain = "";//是否当前使用机构
        jobUserInfo.memberId = UserManager.getMemberId();
        jobUserInfo.appId = "";
        jobUserInfo.AccessToken = UserManager.getAccessToken();//用户票据
        jobUserInfo.realName = UserManager.getMemberName();
        jobUserInfo.systemName = "Android";
        jobUserInfo.deviceModel = Build.MODEL;
        jobUserInfo.systemVersion = Build.VERSION.RELEASE;
        jobUserInfo.appVersion = LKSystemUtil.checkVersionInfo();
        jobUserInfo.accountType = UserManager.getAccountType();//个人用户 可能是0

        return JSON.toJSONString(jobUserInfo);
    }

    /**
     * Adds nothing to the caller's object; its fields are serialized exactly as given.
     */
    private String getLocationInfoString(H5LociationInfo h5LociationInfo) {
        return JSON.toJSONString(h5LociationInfo);

    }

    /**
     * Copies six fields one to one into a new object; contactsObj must be non-null because its
     * fields are read directly.
     */
    public H5UserMembersInfo getH5UserMemberInfo(ContactsObj contactsObj) {
        H5UserMembersInfo h5UserMembersInfo = new H5UserMembersInfo();
        h5UserMembersInfo.memberId = contactsObj.memberId;
        h5UserMembersInfo.mobile = contactsObj.mobile;
        h5UserMembersInfo.name = contactsObj.name;
        h5UserMembersInfo.passportId = contactsObj.passportId;
        h5UserMembersInfo.state = contactsObj.state;
        h5UserMembersInfo.profile = contactsObj.profile;
        return h5UserMembersInfo;
    }
}
