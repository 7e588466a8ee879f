/*
 * Builds the fixed option list for a list dialog: two entries, id 0 "新建任务" and id 1 "拆分任务", in
 * that order.
 */
package cc.vv.btong.module_task.service

import cc.vv.btongbaselibrary.ui.view.DialogListView

object TaskService {


    fun initTaskSendSelect():MutableList<DialogListView.DialogListObj>{
        val tempList = ArrayList<DialogListView.DialogListObj>()
        tempList.add(DialogListView.DialogListObj(0, "新建任务"))
        tempList.add(DialogListView.DialogListObj(1, "拆分任务"))
        return tempList
    }
}
