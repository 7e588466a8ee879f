/*
 * Binds BaseResponseObj to a single ReportPushNumParseInnerObj as its type argument, adding no
 * members.
 */
package cc.vv.btong.module_task.bean.parse

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

class ReportPushNumParseOutObj : BaseResponseObj<ReportPushNumParseInnerObj>(){

}
