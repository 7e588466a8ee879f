/*
 * Holds three non-null Int counts: receiveReport, myTask and checkTask.
 */
package cc.vv.btong.module_task.bean.parse

data class ReportPushNumParseInnerObj(val receiveReport:Int,val myTask:Int,val checkTask:Int){
}
