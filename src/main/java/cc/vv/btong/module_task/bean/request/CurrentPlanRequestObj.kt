package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj

/**
 * Describe: 获取当前日程计划接口
 *
 */
class CurrentPlanRequestObj : BaseRequestObj() {

    /** 成员id */
    var memberId: String = ""
}
