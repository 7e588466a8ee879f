/*
 * Shows a card of current plan tasks as progress rows, with a report button and a toggle that
 * expands or collapses the list. The init block inflates the layout, binds its child views and
 * wires their clicks once. The host must then call initData, which stores the plan id, list and
 * callback and rebuilds the rows. The toggle re-enters initData with the stored values and the
 * flipped flag, so rows, label and arrow are rebuilt from those fields each time. Navigation goes
 * back to the host as route strings through WorkPlanInter.
 */
package cc.vv.btong.module_task.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.api.TaskApi
import cc.vv.btong.module_task.bean.CurrentPlanTaskObj

class WorkPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Host callback: viewEvent gets a route to open, and isShowMore gets the new expanded state
     * after each toggle.
     */
    interface WorkPlanInter {
        fun viewEvent(url: String)
        fun isShowMore(isShow: Boolean)
    }

    private var vPlanProgressList: LinearLayout? = null
    private var vShowMore: LinearLayout? = null
    private var pId: String = ""
    private var tvShowMore: TextView? = null
    private var ivShowMore: ImageView? = null
    private var mDataList:ArrayList<CurrentPlanTaskObj> = ArrayList()
    private var mShowAll:Boolean = false
    private var mPplanInter:WorkPlanInter?= null

    init {
        val view = View.inflate(context, R.layout.view_workplan, null)
        initView(view)
        addView(view)
    }

    private fun initView(inflateView: View) {
        vPlanProgressList = inflateView.findViewById(R.id.v_planProgressList)
        vShowMore = inflateView.findViewById(R.id.v_showMore)
        val vWriteReport = inflateView.findViewById<TextView>(R.id.v_writeReport)
        tvShowMore = inflateView.findViewById(R.id.tv_showMore)
        ivShowMore = inflateView.findViewById(R.id.iv_showMore)

        initAction(vWriteReport)
    }

    private fun initAction(vWriteReport:TextView?) {

        vWriteReport?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                mPplanInter?.viewEvent(TaskApi.WRITE_REPORT_DAY)
            }
        })

        vShowMore?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
               // The !! requires initData to have run before the toggle is clicked. isShowMore is
               // called after the rebuild, so it sees the updated mShowAll.
               initData(pId, mDataList, !mShowAll, mPplanInter!!)
                mPplanInter?.isShowMore(mShowAll)
            }
        })
    }

    fun initData(planId: String, dataList: ArrayList<CurrentPlanTaskObj>, showAll: Boolean , planInter: WorkPlanInter) {
        pId = planId
        mShowAll = showAll
        mDataList = dataList
        mPplanInter = planInter
        vPlanProgressList?.removeAllViews()

        // Collapsed lists are capped at three rows: five items show 3, two items show 2.
        val showSize = if (showAll){
            dataList.size
        }else{
            if (dataList.size > 3) 3 else dataList.size
        }

        for (i in 0 until showSize) {
            val view = PlanProgressView(context)
            // Example: plan 40 with report 55 makes both values 100, as does plan 40 with report
            // 40; plan 60 with report 20 passes through unchanged.
            var planPercentage = dataList[i].planPercentage
            var reportSumPercentage = dataList[i].reportSumPercentage
            if (reportSumPercentage >= planPercentage){// 当提交的的总的百分比大于计划的总的百分比时，让进度条直接为100%
                reportSumPercentage = 100
                planPercentage = 100
            }
            view.initData(dataList[i].content, planPercentage, reportSumPercentage)
            view.setOnClickListener(object: OnClickListener{
                override fun onClick(v: View?) {
                    // Every row opens the same detail route, keyed by the plan id rather than by
                    // the row's own item.
                    mPplanInter?.viewEvent(TaskApi.HOME_TASK_PLAN_DETAIL + "?reportId=" + planId)
                }

            })
            vPlanProgressList?.addView(view)
        }

        // The collapse label and up arrow appear only when the list is expanded and has more than
        // three items; the toggle itself is hidden at three items or fewer.
        tvShowMore?.text = if (dataList.size > 3 && showAll){
            "收起"
        }else{
            "查看更多"
        }
        ivShowMore?.setImageResource(if (dataList.size > 3 && showAll){R.mipmap.icon_arrow_up}else{R.mipmap.icon_arrow_down})
        vShowMore?.visibility = if (dataList.size > 3){View.VISIBLE}else{GONE}
    }

}
