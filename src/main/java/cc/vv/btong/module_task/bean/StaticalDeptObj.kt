/*
 * A bean of three nullable fields, each null until set.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

/**
 * 统计范围中的部门: id, 名称与其下人数
 */
class StaticalDeptObj : BaseEntityObj() {
    var id: String? = null
    var name: String? = null
    var count: Int? = null
}
