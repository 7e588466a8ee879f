/*
 * Binds BaseResponseObj to an ArrayList of ReportOperateParseInnerObj entries as its type
 * argument, adding no members.
 */
package cc.vv.btong.module_task.bean.parse

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

import java.util.ArrayList

class ReportOperateParseOutObj : BaseResponseObj<ArrayList<ReportOperateParseInnerObj>>(){

}
