package cc.vv.btong.module_task.bean.response

import cc.vv.btong.module_task.bean.CreateReportObj
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

/**
 * @Description 创建报表响应接口
 */
class CreateFormResponseObj : BaseResponseObj<CreateReportObj>()
