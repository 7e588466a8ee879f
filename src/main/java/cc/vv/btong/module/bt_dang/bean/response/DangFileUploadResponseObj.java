/*
 * Response whose data payload is a DangFileUploadBean describing the uploaded file.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangFileUploadBean;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class DangFileUploadResponseObj extends BaseResponseObj<DangFileUploadBean> {
}
