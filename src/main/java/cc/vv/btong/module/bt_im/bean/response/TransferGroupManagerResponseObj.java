package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：更换群主回调
 */

public class TransferGroupManagerResponseObj extends BaseResponseObj<Object> {

}
