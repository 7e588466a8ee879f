/*
 * Paged response whose rows are DangMessageBean entries, one per dang message.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btongbaselibrary.bean.response.BasePagingResponseObj;

public class DangMessageListResponseObj extends BasePagingResponseObj<DangMessageBean> {
}
