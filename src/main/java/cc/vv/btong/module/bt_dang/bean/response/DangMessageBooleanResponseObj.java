/*
 * Response whose data payload is a single Boolean result.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class DangMessageBooleanResponseObj extends BaseResponseObj<Boolean> {
    /*Boolean*/
}
