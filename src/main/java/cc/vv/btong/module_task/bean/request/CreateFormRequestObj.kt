/*
 * Mutable request fields on BaseRequestObj: strings default to empty, times to zero and the arrays
 * to null.
 */
package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj
import com.alibaba.fastjson.JSONArray

/**
 * Describe: 创建报表请求接口
 *
 */
class CreateFormRequestObj : BaseRequestObj() {
    var id: String = ""
    var memberId: String = ""
    var type: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    var remark: String = ""
    /**
     * Stays null until a caller assigns an array.
     */
    var members: JSONArray? = null
    var depts: JSONArray? = null
}
