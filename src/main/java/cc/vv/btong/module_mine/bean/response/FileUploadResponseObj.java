package cc.vv.btong.module_mine.bean.response;

import cc.vv.btong.module_mine.bean.FileUploadBean;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 文件上传返回
 * ===============================================================
 */
public class FileUploadResponseObj extends BaseResponseObj<FileUploadBean> {

}
