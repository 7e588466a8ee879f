package cc.vv.btong.module.bt_work.bean.response;

import cc.vv.btong.module.bt_work.bean.JobNocitcObj;
import cc.vv.btongbaselibrary.bean.response.BasePagingResponseObj;

/**
 * 类描述：微报响应
 * 包名： cc.vv.btong.module.bt_work.bean.response
 */
public class JobNoticeResponse extends BasePagingResponseObj<JobNocitcObj> {
}
