/*
 * Response whose data payload is one DangMessageBean holding a message's details.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class DangMessageDetailResponseObj extends BaseResponseObj<DangMessageBean> {
}
