package cc.vv.btong.module_task.bean.response

import cc.vv.btong.module_task.bean.CurrentPlanObj
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

/**
 * @Description 获取当前日程计划响应接口
 */
class CurrentPlanResponseObj : BaseResponseObj<CurrentPlanObj>()
