package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 修改设备名称
 * ===============================================================
 */
public class ModifyDeviceNameResponseObj extends BaseResponseObj<Object> {
}
