package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：自定义表情添加回调实体类
 */

public class CustomPhizAddResponseObj extends BaseResponseObj<CustomPhizObj> {


}
