package cc.vv.btong.module_task.bean.request

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj

/**
 * Describe: 报告类型
 *
 */
class ReportTypeRequestObj : BaseRequestObj()
