package cc.vv.btong.module.bt_work.bean.response;

import cc.vv.btong.module.bt_work.bean.WorkfieldListInfoObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * 包名： cc.vv.btong.module.bt_work.bean.response
 */
public class WorkfieldInfoResponse extends BaseResponseObj<WorkfieldListInfoObj> {
}
