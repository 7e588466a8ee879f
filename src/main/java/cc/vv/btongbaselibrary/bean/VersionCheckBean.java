/*
 * Response type whose data payload is a DataEntity holding id, versionNum, versioncode,
 * versiondesc, resurl and type.
 */
package cc.vv.btongbaselibrary.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class VersionCheckBean extends BaseResponseObj<VersionCheckBean.DataEntity>  {

    public static class DataEntity {
        public String id;
        public int versionNum;
        public String versioncode;
        public String versiondesc;
        public String resurl;
        public int type;
    }
}
