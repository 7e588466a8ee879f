/*
 * Response typed to a DangSearchObj payload; its sample reply shows an empty rows list and null
 * data.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangSearchObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class DangSearchAllResponseObj extends BaseResponseObj<DangSearchObj> {
    /*{"rows":[],"code":"200","message":"操作成功","total":0,"data":null,"success":true}*/
}
