/*
 * A response bean with one nullable id, null until set.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

/**
 * 创建报表的结果: 新报表的id
 */
class CreateReportObj : BaseEntityObj() {
    var id: String? = null
}
