/*
 * Holds one daily-report statistics management item as four strings defaulting to empty.
 */
package cc.vv.btong.module_task.bean

/**
 * 日报管理统计管理项
 */
class StatisticalManagerObj {
    var type: String = ""
    var name: String = ""
    var desc: String = ""
    var time: String = ""
}
