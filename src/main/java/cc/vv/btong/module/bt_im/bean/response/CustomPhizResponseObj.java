package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

/**
 * description：我的表情回调实体类
 */

public class CustomPhizResponseObj extends BaseResponseObj<List<CustomPhizObj>> {

}
