package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：解散群组成功回调
 */

public class GroupDismissResponseObj extends BaseResponseObj<Boolean> {
}
