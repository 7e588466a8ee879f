package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj

/**
 * Describe: 删除统计报表接口
 */
class StaticalDeleteRequestObj : BaseRequestObj() {

    /** 报表id */
    var id: String? = null
}
