/*
 * Response whose data is a DangNoticeCountObj holding notify and reply counts and a read flag, as
 * the sample shows.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangNoticeCountObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class DangNoticeCountResponseObj extends BaseResponseObj<DangNoticeCountObj> {
    //code,message,data，success
    /*{"code":"200","message":"操作成功","total":0,
"data":{"notifyCount":0,"replyCount":6,"isRead":false},"success":true}*/
}
