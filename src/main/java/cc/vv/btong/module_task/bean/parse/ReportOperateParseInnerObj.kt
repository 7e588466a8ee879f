/*
 * One report operation entry: its name, icon and indexUrl, all non-null Strings.
 */
package cc.vv.btong.module_task.bean.parse

data class ReportOperateParseInnerObj(val name:String,val icon:String,val indexUrl:String) {
}
