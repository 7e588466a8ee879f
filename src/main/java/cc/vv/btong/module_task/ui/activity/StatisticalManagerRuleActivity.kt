/*
 * Lists statistics rules with pull-to-refresh and links to rule creation and rule detail. initData
 * binds the adapter to dataList and fills the list through addData. A refresh empties the list at
 * once and posts message 10 to run 2000 ms later. onHandleMsg handles that message: it stops the
 * spinner and refills the list. The title's second right text opens CreateRuleActivity, and
 * tapping a row opens ManagerDetailActivity.
 */
package cc.vv.btong.module_task.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.bean.StatisticalManagerObj
import cc.vv.btong.module_task.global.TaskIntentKey
import cc.vv.btong.module_task.ui.activity.holder.StatisticalManagerRuleHolder
import cc.vv.btong.module_task.ui.adapter.StatisticalManagerAdapter
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.util.LKToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 统计规则列表
 */

class StatisticalManagerRuleActivity : BTongNewBaseActivity<StatisticalManagerRuleHolder>(),
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    override fun baseOnClick(viewId: Int) {
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_statistical_manager
    }

    private var mAdapter: StatisticalManagerAdapter? = null
    override fun initViewHolderObject(): StatisticalManagerRuleHolder {
        return StatisticalManagerRuleHolder()
    }

    @SuppressLint("ResourceAsColor")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mViewHolder.srl_smr_staticsManager!!.setOnRefreshListener(this)
        // Sets the colour of the refresh spinner.
        mViewHolder.srl_smr_staticsManager!!.setColorSchemeColors(Color.parseColor("#E95407"))
        mViewHolder.btv_smr_title!!.setTitleContent(getString(R.string.str_statistical_manager), 0)
        // This title text is the one onRightTextTwoClick responds to in initAction.
        mViewHolder.btv_smr_title!!.setRightTwoText(getString(R.string.str_create_rule), 0)
    }

    /**
     * The adapter shares this instance, so changes show after notifyDataSetChanged.
     */
    var dataList = ArrayList<StatisticalManagerObj>()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mViewHolder.rv_smr_managerSta!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = StatisticalManagerAdapter(R.layout.layout_manager_item, dataList)
        mViewHolder.rv_smr_managerSta.adapter = mAdapter
        mAdapter!!.onItemClickListener = this
        addData()
        mAdapter?.notifyDataSetChanged()
    }

    override fun initAction(savedInstanceState: Bundle?) {
        super.initAction(savedInstanceState)
        mViewHolder.btv_smr_title!!.setOnClickListener(object : BTTitleView.OnClickListener() {
            override fun onRightTextTwoClick() {
                super.onRightTextTwoClick()
                startActivity(Intent(this@StatisticalManagerRuleActivity, CreateRuleActivity::class.java))
            }

            override fun onBackClick() {
                finish()
            }
        })
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val obj = mAdapter!!.data[position]
        // Shows the tapped index, for example "位置---3" for the fourth row.
        LKToastUtil.showToastShort("位置---$position")
        val intent = Intent(this@StatisticalManagerRuleActivity, ManagerDetailActivity::class.java)
        // Every row passes the same fixed detail key value.
        intent.putExtra(TaskIntentKey.MANAGER_DETAIL_KEY, "日汇报")
        startActivity(intent)
    }

    override fun onRefresh() {
        // Message 10 arrives 2000 ms later. Meanwhile the list is empty and the spinner keeps
        // turning.
        handler.sendEmptyMessageDelayed(10, 2000)
        dataList.clear()
        mAdapter!!.notifyDataSetChanged()
    }

    override fun onHandleMsg(msg: Message?) {
        super.onHandleMsg(msg)
        msg?.let {
            // Only message 10 is acted on here; any other message goes to the base class through
            // super alone.
            if (it.what == 10) {
                mViewHolder.srl_smr_staticsManager!!.isRefreshing = false
                addData()
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Appends ten rows with fixed text, with type set from "0" to "9". It never clears the list,
     * so callers must empty it first, as onRefresh does.
     */
    fun addData(){
        for(i in 0..9){
            val obj = StatisticalManagerObj()
            obj.desc = "hhhh"
            obj.name = "aaaa"
            obj.time = "bbb"
            obj.type = i.toString()
            dataList.add(obj)
        }
    }
}
