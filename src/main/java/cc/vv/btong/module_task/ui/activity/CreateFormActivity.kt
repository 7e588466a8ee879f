/*
 * Builds the form for a new statistics report: a report type, a range of contacts and departments,
 * start and end dates and a remark, which it posts to the server. Click handling sends each row to
 * a type picker, the contact selector screen or a date picker. Results come back into fields held
 * across callbacks: the chosen type index, the start and end times, and the contact and department
 * lists. colorAndChoose reads the row labels against the placeholder text 请选择, so it is the one
 * check for what has been chosen. It recolors the rows and decides whether leaving the screen asks
 * first and whether submitting may go ahead. A successful post returns the new id to the caller
 * with result code 100.
 */
package cc.vv.btong.module_task.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.api.TaskApi
import cc.vv.btong.module_task.bean.request.CreateFormRequestObj
import cc.vv.btong.module_task.bean.response.CreateFormResponseObj
import cc.vv.btong.module_task.ui.activity.holder.CreateFormHolder
import cc.vv.btong.module_task.ui.server.CreateRuleActivityServer
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj
import cc.vv.btongbaselibrary.bean.contacts.DeptObj
import cc.vv.btongbaselibrary.manager.UserManager
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.ui.view.LKDialog
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter
import cc.vv.btongbaselibrary.ui.view.wheelview.util.DateChoseDialog
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.SinglePickerView
import cc.vv.btongbaselibrary.util.BTResourceUtil
import cc.vv.btongbaselibrary.util.LKTimeUtil
import cc.vv.btongbaselibrary.util.LKToastUtil
import cc.vv.lkbasecomponent.http.LKHttp
import cc.vv.lklibrary.log.LogOperate

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 创建统计页面
 */
class CreateFormActivity : BTongNewBaseActivity<CreateFormHolder>() {

    /**
     * Display names for the type picker. The entry at index position is shown in the type row.
     */
    private var typeList: ArrayList<String> = ArrayList()
    /**
     * Request values sent to the server, read with the same index as typeList.
     */
    private var typeHttp: ArrayList<String> = ArrayList()
    /**
     * Chosen start time. 0 means no date has been picked yet, and chooseData relies on that.
     */
    private var startLongTime: Long = 0
    private var endLongTime: Long = 0
    /**
     * Index of the selected type in typeList and typeHttp. It starts at 0, so the picker opens on
     * the first entry.
     */
    private var position: Int = 0
    /**
     * Contacts returned by the selector. They are sent back to it as the preselection the next
     * time it opens.
     */
    private val conArray = ArrayList<ContactsObj>()
    private val detArray = ArrayList<DeptObj>()

    override fun initLayoutRes(): Int {
        return R.layout.activity_create_form
    }

    override fun initViewHolderObject(): CreateFormHolder {
        return CreateFormHolder()
    }

    /**
     * Submitting runs only when colorAndChoose(1) finds all four rows filled in. Otherwise a toast
     * asks the user to finish.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun baseOnClick(viewId: Int) {
        when {
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cfa_reportType) -> {
                //选择统计类型
                chooseRule()
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cfa_reportPerson) -> {
                //选择统计范围
                val intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity")
                // The selector screen is opened with select_type 2 and a flag that blocks choosing
                // people from the user's own group.
                intent.putExtra("select_type", 2)
                // This first puts a string under more_dept_key. The put below, under the same key,
                // replaces it whenever detArray holds any departments.
                intent.putExtra("more_dept_key", "more_dept_key")
                intent.putExtra("BLOCK_MY_GROUP_CHOOSE_PERSON", true)
                if (conArray.size > 0) {
                    intent.putExtra("more_contacts_key", conArray as Serializable)
                }
                if (detArray.size > 0) {
                    intent.putExtra("more_dept_key", detArray as Serializable)
                }
                // Request code 100 is the value onActivityResult checks before it updates the
                // range label.
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, 100)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cfa_startTime) -> {
                //选择开始时间
                chooseData(0)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cfa_endTime) -> {
                //选择结束时间
                chooseData(1)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_cfa_complete) -> {
                if (colorAndChoose(1)) {
                    createComplete()
                } else {
                    LKToastUtil.showToastShort("您有未选择项,请选择")
                }
            }
        }
    }

    /**
     * Gathers the chosen type, remark and selections into arguments for createFormHttp, with an
     * empty group id.
     */
    private fun createComplete() {
        // The picker's index is mapped to the matching server value in typeHttp.
        val type = typeHttp[position]
        val remarkStr = mViewHolder.et_cfa_addMark.text.toString()
        val members: JSONArray?
        val depts: JSONArray?
        val conStrArray = ArrayList<String>()
        val deptStrArray = ArrayList<String>()
        val stringBuffer = StringBuffer()
        // Each contact adds at least a comma to the buffer. The buffer is therefore empty exactly
        // when conArray is empty, and the check below uses that.
        conArray.forEach {con ->
            stringBuffer.append(con.memberId + ",")
            conStrArray.add(con.memberId)
        }
        val deptBuffer = StringBuffer()
        detArray.forEach { det ->
            deptBuffer.append(det.deptId + ",")
            deptStrArray.add(det.deptId)
        }
        // The id list is turned into a fastjson JSONArray by a JSON round trip. With no contacts,
        // null is sent instead of an empty array.
        members = if (!TextUtils.isEmpty(stringBuffer)) {
            JSONArray.parseArray(JSON.toJSONString(conStrArray))
        } else {
            null
        }
        depts = if (!TextUtils.isEmpty(deptBuffer)) {
            JSONArray.parseArray(JSON.toJSONString(deptStrArray))
        } else {
            null
        }

        createFormHttp("",type, startLongTime, endLongTime, remarkStr, members, depts)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mViewHolder.btv_cfa_formTitle!!.setTitleContent(getString(R.string.str_cfa_staticalForm),0)
    }

    /**
     * Both type lists are filled here, before the type picker can be opened.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        typeList.addAll(CreateRuleActivityServer.getCreateFormArrayTypeList())
        typeHttp.addAll(CreateRuleActivityServer.getCreateFormType())
    }

    override fun initAction(savedInstanceState: Bundle?) {
        super.initAction(savedInstanceState)
        // The title bar's back button asks for confirmation once anything is chosen. With nothing
        // chosen it closes at once.
        mViewHolder.btv_cfa_formTitle!!.setOnClickListener(object : BTTitleView.OnClickListener() {
            override fun onBackClick() {
                if (colorAndChoose(0)) {
                    showDialog()
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * The selector's lists replace the stored ones only when at least one of them is non-empty. A
     * cancel or an empty result keeps the earlier selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var resultContactsMemberList: ArrayList<ContactsObj>? = null
        if (data != null) {
            resultContactsMemberList = data.getParcelableArrayListExtra("more_contacts_key")
        }
        var resultDeptMemberList: ArrayList<DeptObj>? = null
        if (data != null) {
            resultDeptMemberList = data.getParcelableArrayListExtra("more_dept_key")
        }

        if (resultContactsMemberList != null && resultContactsMemberList.size > 0 || resultDeptMemberList != null &&
                resultDeptMemberList.size > 0) {
            conArray.clear()
            detArray.clear()
        }
        if (resultContactsMemberList != null && resultContactsMemberList.size > 0) {
            conArray.addAll(resultContactsMemberList)
        }
        if (resultDeptMemberList != null && resultDeptMemberList.size > 0) {
            detArray.addAll(resultDeptMemberList)
        }
        // The summary is always rebuilt, but it is written to the label only for request code 100.
        val member = setReportMemberStr()

        if (requestCode == 100) {
            mViewHolder.tv_cfa_reportPer?.text = member
            // The label turns dark when it holds a summary and stays grey while it shows the
            // placeholder.
            if (!"请选择".equals(mViewHolder.tv_cfa_reportPer.text)) {
                mViewHolder.tv_cfa_reportPer!!.setTextColor(resources.getColor(R.color.color_2C2C2C))
            } else {
                mViewHolder.tv_cfa_reportPer!!.setTextColor(resources.getColor(R.color.color_C0C0C0))
            }
        }
    }

    /**
     * Builds the range summary as first name + 等 + count + 人. When departments exist, the first
     * department's name is used. The count is the number of contacts plus every department's
     * memberCount. Example: 2 contacts and departments with 5 and 3 members gives the first
     * department's name with 等10人. With nothing selected it returns the placeholder.
     */
    private fun setReportMemberStr(): String {
        var member = ""
        var count = 0
        if (conArray.size > 0) {
            count = conArray.size
            member = conArray[0].name + "等" + count + "人"
        }
        if (detArray.size > 0) {
            for (i in detArray.indices) {
                count += detArray[i].memberCount
            }
            member = detArray[0].name + "等" + count + "人"
        }
        if (TextUtils.isEmpty(member)) {
            member = "请选择"
        }

        return member
    }


    /**
     * Recolors each of the four rows, dark when its label differs from the placeholder and grey
     * otherwise, and sets a flag per row. flag 0 returns true if any row is filled, for the leave
     * check. flag 1 returns true only if all rows are filled, for submit. flag 2, or any other
     * value, only recolors and returns false.
     */
    private fun colorAndChoose(flag: Int): Boolean {
        var typeFlag = 0
        var startTimeFlag = 0
        var endTimeFlag = 0
        var memberFlag = 0
        //颜色
        if (!"请选择".equals(mViewHolder.tv_cfa_pleaseChooseType.text)) {
            typeFlag = 1
            mViewHolder.tv_cfa_pleaseChooseType!!.setTextColor(resources.getColor(R.color.color_2C2C2C))
        } else {
            mViewHolder.tv_cfa_pleaseChooseType!!.setTextColor(resources.getColor(R.color.color_C0C0C0))
        }
        if (!"请选择".equals(mViewHolder.tv_cra_startTime.text)) {
            startTimeFlag = 1
            mViewHolder.tv_cra_startTime!!.setTextColor(resources.getColor(R.color.color_2C2C2C))
        } else {
            mViewHolder.tv_cra_startTime!!.setTextColor(resources.getColor(R.color.color_C0C0C0))
        }
        if (!"请选择".equals(mViewHolder.tv_cra_endTime.text)) {
            endTimeFlag = 1
            mViewHolder.tv_cra_endTime!!.setTextColor(resources.getColor(R.color.color_2C2C2C))
        } else {
            mViewHolder.tv_cra_endTime!!.setTextColor(resources.getColor(R.color.color_C0C0C0))
        }
        if (!"请选择".equals(mViewHolder.tv_cfa_reportPer.text)) {
            mViewHolder.tv_cfa_reportPer!!.setTextColor(resources.getColor(R.color.color_2C2C2C))
            memberFlag = 1
        } else {
            mViewHolder.tv_cfa_reportPer!!.setTextColor(resources.getColor(R.color.color_C0C0C0))
        }
        var result = false
        when (flag) {
            0//退出页面时判断,(任意不为0就result=true)
            -> result = !(typeFlag == 0 && startTimeFlag == 0 && endTimeFlag == 0 && memberFlag == 0)

            1//选中某项时的判断(全不为0才result=true)
            -> result = !(typeFlag == 0 || startTimeFlag == 0 || endTimeFlag == 0 || memberFlag == 0)

            2//当类型或者 时间或者范围有变化时,只做颜色的改变
                ->  result = false
        }
        return result
    }

    /**
     * Opens a single-choice picker below the type row, with the current position preselected. A
     * pick stores the index, shows the name and recolors the rows.
     */
    private fun chooseRule() {
        val singlePicker = SinglePickerView.getInstance(this, mViewHolder!!.ll_cfa_reportType)
        singlePicker.init(typeList, position, object : SinglePickerView.SinglePickListener {
            override fun singlePicked(position: Int, picked: String?) {
                this@CreateFormActivity.position = position
                mViewHolder.tv_cfa_pleaseChooseType!!.text = typeList[this@CreateFormActivity.position]
                colorAndChoose(2)
            }
        })
    }

    /**
     * Touching outside cancels the dialog. Only the right button closes the screen and drops the
     * input.
     */
    private fun showDialog() {

        val dialog = LKDialog(this)
        val message = "是否放弃编码?若放弃,已编辑的内容不会保存"
        dialog.setMessage(message)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setLeftButton("取消", View.OnClickListener { dialog.dismiss() })
        dialog.setRightButton("放弃",  View.OnClickListener {
            dialog.dismiss()
            finish()
        })
        dialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // The hardware back key is consumed when something is chosen, so the dialog decides.
        // Otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (colorAndChoose(0)) {
                showDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * type 0 edits the start date and type 1 the end date. The picker opens on the stored date for
     * that field, or on today when none is stored.
     */
    private fun chooseData(type: Int) {
        var times = ""
        if (type == 0 && startLongTime > 0) {
            times = LKTimeUtil.getStrTime(startLongTime, "yyyy-MM-dd")
        } else if (type == 1 && endLongTime > 0) {
            times = LKTimeUtil.getStrTime(endLongTime, "yyyy-MM-dd")
        }

        // With no stored date, times is empty. Splitting gives one empty part, which dropLastWhile
        // removes, so the size check fails and today's date is used.
        val dateTimes = times.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var yearDate = Calendar.getInstance().get(Calendar.YEAR)
        var monthDate = Calendar.getInstance().get(Calendar.MONTH)
        var dayDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        if (dateTimes.size == 3) {
                try {
                    yearDate = Integer.parseInt(dateTimes[0])
                    // Calendar months count from 0, so a stored month of 3 becomes 2.
                    monthDate = Integer.parseInt(dateTimes[1]) - 1
                    dayDate = Integer.parseInt(dateTimes[2])
                } catch (e: Exception) {
                    LogOperate.e(e.message)
                }
        }
        DateChoseDialog.getInstance().initBirthDatePicker(this, 
            yearDate, monthDate, dayDate, 2)
        DateChoseDialog.getInstance().setBrithDatenterface(object : BrithDateChoseInter {

            override fun resultData(date: Date) {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val dataStr = format.format(date)
                if (type == 0) {

                    // startLongTime takes the pick only once it passes the check, so a rejected
                    // pick keeps the date that the label shows.
                    val startTime = LKTimeUtil.getLongTime(dataStr, "yyyy-MM-dd")
                    // The start is rejected only when an end exists and start − 1 ≥ end, that is,
                    // when start is later than end. A start equal to the end passes, since end − 1
                    // < end.
                    val minus = startTime - 1

                    if (1 <= endLongTime && minus >= endLongTime) {
                        LKToastUtil.showToastShort("开始时间不能大于结束时间")
                        return
                    }
                    startLongTime = startTime
                    mViewHolder.tv_cra_startTime!!.text = dataStr
                } else if (1 == type) {
                    val endTime = LKTimeUtil.getLongTime(dataStr, "yyyy-MM-dd")
                    // With no start date yet (0), any end date passes. An end equal to the start
                    // is allowed. A rejected pick leaves endLongTime as the label shows it.
                    if (endTime < startLongTime) {
                        LKToastUtil.showToastShort("结束时间不能小于开始时间")
                        return
                    }
                    endLongTime = endTime
                    mViewHolder.tv_cra_endTime!!.text = dataStr
                }
                // Recolors only. It runs after either kind of pick is accepted, and a rejected
                // pick returns before reaching it.
                colorAndChoose(2)
            }
        })
        DateChoseDialog.getInstance().showBirthDateDialog()
    }

    private fun createFormHttp(groupId: String, type: String, startTime: Long, endTime: Long, remark: String, members: JSONArray?, depts: JSONArray?) {
        val createFormRequestObj = CreateFormRequestObj()
        createFormRequestObj.id = groupId
        createFormRequestObj.memberId = UserManager.getMemberId()
        createFormRequestObj.type = type
        createFormRequestObj.startTime = startTime
        createFormRequestObj.endTime = endTime
        createFormRequestObj.remark = remark
        createFormRequestObj.members = members
        createFormRequestObj.depts = depts
        // The callback's onComplete handles a successful response. It passes the new id back with
        // result code 100, or null if the response has no data, and then closes the screen.
        LKHttp.post(TaskApi.CREATE_STATICAL, createFormRequestObj, CreateFormResponseObj::class.java, object : BTongBaseActivity.BtCallBack<CreateFormResponseObj>(this) {
            override fun onComplete(url: String?, resultText: String?, obj: CreateFormResponseObj?) {
                super.onComplete(url, resultText, obj)

                var id: String? = null
                val createReportObj = obj?.data
                if (createReportObj != null) {
                    id = createReportObj.id
                }
                val resultIntent = Intent()
                resultIntent.putExtra("id", id)
                setResult(100, resultIntent)
                finish()

            }

            // The server's status message is shown as a toast before the base class handles the
            // bad code.
            override fun onGetBadCode(url: String?, obj: CreateFormResponseObj?, statusCode: Int): Boolean {
                LKToastUtil.showToastShort(obj?.statusMessage)
                return super.onGetBadCode(url, obj, statusCode)
            }

            override fun onFailure(url: String?, isLoading: Boolean, exceptionStr: String?) {
                super.onFailure(url, isLoading, exceptionStr)
            }
        }, true)
    }
}
