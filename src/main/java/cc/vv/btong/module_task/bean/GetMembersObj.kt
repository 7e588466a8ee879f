/*
 * Pairs a department list with a member list; each list stays null until set.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

import java.util.ArrayList

/**
 * 获取人员信息: 下级部门列表与成员列表
 */
class GetMembersObj : BaseEntityObj {
    var depts: ArrayList<StaticalDeptObj>? = null
    var members: ArrayList<StaticalMemberObj>? = null

    constructor() : super()
}
