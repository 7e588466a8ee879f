/*
 * Response whose data payload is a DangSearchObj search result.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangSearchObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class DangSearchSenderResponseObj extends BaseResponseObj<DangSearchObj> {
}
