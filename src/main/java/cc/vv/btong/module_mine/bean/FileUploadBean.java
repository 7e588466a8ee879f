/*
 * Upload result payload that carries the stored file's url and smallUrl.
 */
package cc.vv.btong.module_mine.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

public class FileUploadBean extends BaseEntityObj {
    public String url;
    public String smallUrl;
}
