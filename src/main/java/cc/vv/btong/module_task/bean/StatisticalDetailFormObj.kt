/*
 * Holds one statistics record: id, type, three times as Long numbers, four id strings each with a
 * matching count, and an optional nested file.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

/**
"id":string(编号)统计id
"file":统计报表文件信息
{"url":"","fileId":"","name":"","fileSize":""}
"creatTime":number// 创建时间
"startTime":number// 规划执行起始日期
"endTime":number// 规划执行结束日期
"finishPlanIds":计划执行传送的字符串
"unfinishPlanIds":计划执行传送的字符串
"notPlanTaskIds":计划执行传送的字符串
"planTaskIds":计划执行传送的字符串
 */

class StatisticalDetailFormObj : BaseEntityObj() {
    var id: String = ""
    var type: String = ""
    var personInfo: String = ""
    var creatTime: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var finishPlanIds: String = ""
    var unfinishPlanIds: String = ""
    var notPlanTaskIds: String = ""
    var planTaskIds: String = ""
    /**
     * These counts are separate fields and are not worked out here from the id strings above.
     */
    var finishPlanNum: Int = 0
    var unfinishPlanNum: Int = 0
    var notPlanTaskNum: Int = 0
    var planTaskNum: Int = 0
    var typeName: String = ""
    var file: StaticalDownloadFileObj? = null
}
