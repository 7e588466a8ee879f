/*
 * Response wrapper whose generic payload is its own nested static DataEntity, a plain record of
 * the version number, code, description and related fields.
 */
package cc.vv.btong.module_login.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * 获取最新版本
 */
public class VersionCheckBean extends BaseResponseObj<VersionCheckBean.DataEntity> {

    public static class DataEntity {
        public String id;
        public int type;
        public int versionNum;
        public String versioncode;
        public String resurl;
        public String versiondesc;
    }
}
