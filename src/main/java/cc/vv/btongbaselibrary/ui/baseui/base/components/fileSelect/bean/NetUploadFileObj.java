/*
 * Upload response like DefUploadFileObj, plus a key that tells apart which file selector the
 * result belongs to.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件上传到服务器返回信息 json解析Obj
 */
public class NetUploadFileObj implements Serializable {
    public String key; // 随机key,用来解析不同的文件选择器回调路径
    public ArrayList<FileInnerData> data;
    public int code;
    public String message;

    public NetUploadFileObj() {
        // The key starts as an empty string rather than null.
        key = "";
    }

}
