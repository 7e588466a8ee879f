package cc.vv.btong.module_zx;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * 扫码登录确认的回调：data is true once the web page that showed the code is logged in.
 */
public class ScavengerResponseObj extends BaseResponseObj<Boolean> {
}
