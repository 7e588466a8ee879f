package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：关心某人回调实体类
 */

public class CareForUserResponseObj extends BaseResponseObj<Object> {
}
