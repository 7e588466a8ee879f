/*
 * Holds one task within a plan, with text fields and several percentage counters that default to
 * zero.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

class CurrentPlanTaskObj : BaseEntityObj() {
    var id: String = ""//任务编号
    var content:String=""
    var factor:String=""//衡量/成效因素
    var executedPercentage = 0//完成进度百分比
    var planPercentage = 0
    /*所有汇报进度百分比 下级返回的*/
    var reportPercentage = 0
    var reportSumPercentage = 0
}
