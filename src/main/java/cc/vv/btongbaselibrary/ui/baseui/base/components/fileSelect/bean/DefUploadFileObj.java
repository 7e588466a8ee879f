/*
 * Holds an upload response: a result code, a message and the list of uploaded file records.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件上传到服务器协议包OBj
 */
public class DefUploadFileObj implements Serializable {
    public ArrayList<FileInnerData> data;
    public int code;
    public String message;
}
