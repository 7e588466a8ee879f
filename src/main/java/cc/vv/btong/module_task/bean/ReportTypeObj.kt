package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

/**
 * 获取类型列表的返回项
 * "id":string(编号)
 * "type":string //类型
 * "typeName":string // 类型名称
 */
class ReportTypeObj : BaseEntityObj() {
    /**
     * Fields start as empty strings, so an omitted field reads as empty.
     */
    var id: String = ""
    var type: String = ""
    var typeName: String = ""
}
