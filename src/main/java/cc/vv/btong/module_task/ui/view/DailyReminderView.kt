/*
 * A LinearLayout that inflates view_dailyreminder and fills its inner list with one TaskNextView
 * row per item passed to initData. Every row click goes out through DailyReminderInter. Rows exist
 * only after initData is called, and each call replaces the previous rows.
 */
package cc.vv.btong.module_task.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import cc.vv.btong.module_task.R

class DailyReminderView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):LinearLayout(context, attrs, defStyleAttr){
    private var vReminderList:LinearLayout? = null//列表

    init {
        val view = View.inflate(context, R.layout.view_dailyreminder, null)
        vReminderList = view.findViewById(R.id.v_reminderList)

        addView(view)
    }

    fun initData(dataList: ArrayList<Int>, listItemViewHeigh: Int, dailyReminderInter: DailyReminderInter){
        // Clears the old rows first, so calling initData again rebuilds the list instead of
        // appending to it.
        vReminderList?.removeAllViews()

        var index = 0
        for (item in dataList){
            val taskNextView = TaskNextView(context)
            // Each row fills the width and has the fixed height given by the caller, in pixels.
            val nextParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,listItemViewHeigh)
            nextParams.gravity = Gravity.CENTER
            taskNextView.layoutParams = nextParams
            // The last argument is false only for the final item. For example, with three items,
            // indices 0 and 1 pass true and index 2 passes false.
            taskNextView.initData("","标题"+item,"值"+item,index != dataList.size-1)
            taskNextView.setOnClickListener {
                // Every row reports the same fixed address, whatever its item value.
                dailyReminderInter.viewEvent("https://www.baidu.com/")
            }
            vReminderList?.addView(taskNextView)
            index++
        }
    }

    /**数据交互**/
    interface DailyReminderInter{
        fun viewEvent(url:String)
    }
}
