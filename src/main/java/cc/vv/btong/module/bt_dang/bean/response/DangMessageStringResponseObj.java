/*
 * Response whose data payload is a plain string, such as an id.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class DangMessageStringResponseObj extends BaseResponseObj<String> {
    /*"code":"200","message":"操作成功！","total":0,"data":"id","success":true*/
}
