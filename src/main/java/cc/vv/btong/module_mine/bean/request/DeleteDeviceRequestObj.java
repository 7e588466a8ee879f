package cc.vv.btong.module_mine.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * ===============================================================
 *
 * @describe 描述 注销设备
 * ===============================================================
 */
public class DeleteDeviceRequestObj extends BaseRequestObj {
}
