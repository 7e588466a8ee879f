package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 注销设备
 * ===============================================================
 */
public class DeleteDeviceResponseObj extends BaseResponseObj<Object> {
}
