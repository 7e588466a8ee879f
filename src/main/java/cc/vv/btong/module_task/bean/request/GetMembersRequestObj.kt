package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj

/**
 * Describe: 获取统计详情中某部门的下级部门与成员接口
 */
class GetMembersRequestObj : BaseRequestObj() {

    /** 部门id */
    var id: String? = null
}
