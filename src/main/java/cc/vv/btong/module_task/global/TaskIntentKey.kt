/*
 * Companion-object string constants whose values equal their own names, letting code that stores
 * and reads a value refer to one shared key spelling.
 */
package cc.vv.btong.module_task.global

class TaskIntentKey {
    companion object {
        val MANAGER_DETAIL_KEY = "MANAGER_DETAIL_KEY"
        val STATICAL_FORM_ID = "STATICAL_FORM_ID"
        val FILTRATE_REPORT_TYPE = "FILTRATE_REPORT_TYPE"
        val FILTRATE_REPORT_TYPE_NAME = "FILTRATE_REPORT_TYPE_NAME"
        val FILTRATE_START_TIME = "FILTRATE_START_TIME"
        val FILTRATE_END_TIME = "FILTRATE_END_TIME"
        val FILTRATE_DEPT_ID = "FILTRATE_DEPT_ID"
        val FILTRATE_MEMBER_ID = "FILTRATE_MEMBER_ID"
    }
}
