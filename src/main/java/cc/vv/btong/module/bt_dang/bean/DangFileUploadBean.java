/*
 * Entity for the server's reply to a file upload, holding the full URL and a partial URL that is
 * usually empty.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 功能：紧急通知上传文件，返回的数据 实体类
 */
public class DangFileUploadBean extends BaseEntityObj {

    /**
     * 文件完整路径
     */
    public String url;

    /**
     * 文件截取部分路径,绝大部分时候为空
     */
    public String smallUrl;

    @Override
    public String toString() {
        // The printed label is DataEntity, not the class name.
        return "DataEntity{" +
                "url='" + url + '\'' +
                ", smallUrl='" + smallUrl + '\'' +
                '}';
    }
}
