/*
 * Holds one department or member entry. Every field except type is nullable, and type defaults to
 * zero.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

/**
 * 统计范围中的部门或成员信息
 */
class StaticalMemberObj : BaseEntityObj {
    var id: String? = null
    var count: Int? = null
    var name: String? = null
    var type: Int = 0

    constructor() : super()

    /*"nick":昵称
"profile":头像*/
    var memberId: String? = null
    var passportId: String? = null
    var profile: String? = null
    var nick: String? = null
}
