package cc.vv.btong.module.bt_work.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * 类描述：保存分享记录响应
 * 包名： cc.vv.btong.module.bt_work.bean.response
 */
public class SaveShareRecordResponse extends BaseResponseObj<Boolean> {
}
