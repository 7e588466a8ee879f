/*
 * Plain public-field holder for user, organization, device and app details. Unlike the member and
 * image holders, it does not extend EventProcessingResultPublicInfo, so it cannot go into a
 * factory's result list.
 */
package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean;

/**
 * h5返回用户信息
 */

public class H5UserInfo {
    /**用户id*/
    public String userId;
    public String memberId;
    /**用户名*/
    public String userName;
    /**电话*/
    public String userMobile;
    /**真实姓名*/
    public String realName;
    public int accountType;
    /**机构id*/
    public String orgId;
    /**机构名称*/
    public String orgName;
    public String isMain;
    public String AccessToken;
    /**用户头像地址*/
    public String userImage;
    /**手机型号*/
    public String deviceModel;
    /**系统*/
    public String systemName;
    /**系统版本*/
    public String systemVersion;
    /**app版本*/
    public String appVersion;
    /**app平台*/
    public String appId;
}
