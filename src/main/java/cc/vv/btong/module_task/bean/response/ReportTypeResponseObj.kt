package cc.vv.btong.module_task.bean.response

import cc.vv.btong.module_task.bean.ReportTypeObj
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

/**
 * @Description 报告类型响应接口
 */
class ReportTypeResponseObj : BaseResponseObj<ReportTypeObj>()
