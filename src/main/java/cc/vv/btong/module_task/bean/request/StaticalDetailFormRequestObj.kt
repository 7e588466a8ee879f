package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj

/**
 * Describe: 统计报表详情接口
 */
class StaticalDetailFormRequestObj : BaseRequestObj() {

    /** 报表id */
    var id: String? = null
}
