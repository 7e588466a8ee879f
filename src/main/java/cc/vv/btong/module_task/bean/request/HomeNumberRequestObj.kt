package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj

/**
 * Describe: 首页数量接口
 *
 */
class HomeNumberRequestObj : BaseRequestObj() {

    /** 成员id */
    var memberId: String = ""
}
