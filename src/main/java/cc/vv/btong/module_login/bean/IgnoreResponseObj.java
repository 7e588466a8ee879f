package cc.vv.btong.module_login.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 *Describe: 第三方勿扰实体
 *
 */
public class IgnoreResponseObj extends BaseResponseObj<IgnoreInfoObj> {
}
