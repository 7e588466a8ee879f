package cc.vv.btong.module_mine.bean.response;

import cc.vv.btong.module_mine.bean.QueryDeviceObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述  获取设备列表
 * ===============================================================
 */
public class QueryDeviceResponseObj extends BaseResponseObj<QueryDeviceObj> {
}
