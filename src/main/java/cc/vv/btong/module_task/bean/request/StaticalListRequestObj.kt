/*
 * Paged request fields on BaseRequestObj, starting at page 1 with 10 entries per page.
 */
package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj
import java.util.ArrayList

/**
 * Describe: 统计列表请求接口
 *
 */
class StaticalListRequestObj : BaseRequestObj() {
    var current: Long = 1 //当前页
    var size: Long = 10  //每页的数量
    var type: String = "" //类型
    var sendPersonId: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * Stays null until a caller assigns a list of strings.
     */
    var members: ArrayList<String>? = null
    var depts: ArrayList<String>? = null
}
