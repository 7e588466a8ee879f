/*
 * Holds one plan: its times, flags, extra notes and a nullable task list. String fields default to
 * empty text rather than null.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

import java.util.ArrayList

class CurrentPlanObj : BaseEntityObj() {
    var id: String = ""
    var name: String = ""
    var createTime: String = ""
    var updateTime: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var tasks: ArrayList<CurrentPlanTaskObj>? = null
    var readStatus: Boolean? = null
    var otherWork:String=""
    var operateFlag: Boolean? = null
}
