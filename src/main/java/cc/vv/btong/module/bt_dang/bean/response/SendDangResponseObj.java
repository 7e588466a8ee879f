package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * Reuses DangMessageBean for data, which in the sample holds only msgId and code.
 */
public class SendDangResponseObj extends BaseResponseObj<DangMessageBean> {


    /*{
            "code": "200",
            "message": "操作成功！",
            "total": 0,
            "data": {
        "msgId": "mc9Q353C",
                "code": "200"
    },
        "success": true
    }*/


}
