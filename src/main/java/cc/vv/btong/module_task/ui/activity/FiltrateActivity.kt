/*
 * Screen where the user picks record filter conditions: a record type, a start day, an end day and
 * departments or members. It then hands them back to the screen that opened it. Values passed in
 * through the launching intent are shown first by getIntentData. The type picker, the date dialog
 * and a member-selection screen then change the fields. dataList mirrors the chosen departments,
 * then contacts, then a trailing "添加" entry for the member view, while deList and conList hold
 * what is actually returned. removeCurrentView keeps those two lists in step with the member view.
 */
package cc.vv.btong.module_task.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.bean.MemberObj
import cc.vv.btong.module_task.global.TaskIntentKey
import cc.vv.btong.module_task.inner.FiltrateRemoveViewInterfaceCallback
import cc.vv.btong.module_task.ui.activity.holder.FlitateHolder
import cc.vv.btong.module_task.ui.server.CreateRuleActivityServer
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj
import cc.vv.btongbaselibrary.bean.contacts.DeptObj
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter
import cc.vv.btongbaselibrary.ui.view.wheelview.util.DateChoseDialog
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.SinglePickerView
import cc.vv.btongbaselibrary.util.BTResourceUtil
import cc.vv.btongbaselibrary.util.LKTimeUtil
import cc.vv.btongbaselibrary.util.LKToastUtil
import cc.vv.lklibrary.log.LogOperate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 记录筛选控制层
 */
class FiltrateActivity : BTongNewBaseActivity<FlitateHolder>(), FiltrateRemoveViewInterfaceCallback {
    //控制筛选规则选项的位置
    private var position: Int = 0
    //开始时间时间戳
    private var startLongTime: Long = 0
    //结束时间时间戳
    private var endLongTime: Long = 0
    /**
     * 筛选数据类型
     */
    private var typeList = ArrayList<String>()
    /**
     * Read by the same index as typeList: typeList holds the display names and this list holds the
     * type values stored in reportType.
     */
    private var descLit = ArrayList<String>()
    /**
     * Items shown by the member view, built as departments first, then contacts, then a trailing
     * "添加" entry.
     */
    private var dataList = ArrayList<MemberObj>()
    //部门类型
    private var deList = ArrayList<DeptObj>()
    //人员类型
    private var conList = ArrayList<ContactsObj>()
    //记录类型
    private var reportType = ""
    //记录类型
    private var reportTypeName = ""

    override fun initLayoutRes(): Int =R.layout.activity_filtrate

    override fun initViewHolderObject(): FlitateHolder =FlitateHolder()

    /**
     * 功能: 点击事件的回调.
     */
    override fun baseOnClick(viewId: Int) {
        // Clicks are matched by resource id; an id matching none of these branches does nothing.
        if (BTResourceUtil.whetherResourceIDSame(viewId,R.id.ll_fta_filtrateReportType)){
            //选择所需要筛选的类型
            chooseRule()
        }else if (BTResourceUtil.whetherResourceIDSame(viewId,R.id.ll_fta_startTime)){
            //选择开始时间
            chooseData(0)
        }else if (BTResourceUtil.whetherResourceIDSame(viewId,R.id.ll_fta_endTime)){
            //选择结束时间
            chooseData(1)
        }else if (BTResourceUtil.whetherResourceIDSame(viewId,R.id.tv_fta_confirm)){
            //确认
            if (!colorAndChoose(1)){
                // Returning here keeps the screen open and sends no result when no condition is
                // set.
                LKToastUtil.showToastShort("请选择一项筛选条件")
                return
            }

            val intent = Intent()
            //筛选类型
            intent.putExtra(TaskIntentKey.FILTRATE_REPORT_TYPE,reportType)
            //筛选类型名称
            intent.putExtra(TaskIntentKey.FILTRATE_REPORT_TYPE_NAME,reportTypeName)
            //开始时间
            intent.putExtra(TaskIntentKey.FILTRATE_START_TIME,startLongTime)
            //结束时间
            intent.putExtra(TaskIntentKey.FILTRATE_END_TIME,endLongTime)
            //部门id
            if (deList.size > 0){
                // Member and department lists are put only when non-empty, so the caller sees no
                // extra at all rather than an empty list.
                intent.putParcelableArrayListExtra(TaskIntentKey.FILTRATE_DEPT_ID, deList)
            }
            //成员id
            if (conList.size > 0){
                intent.putParcelableArrayListExtra(TaskIntentKey.FILTRATE_MEMBER_ID, conList)
            }
            //返回结果
            setResult(99,intent)

            // setResult must come before finish so the caller receives this intent.
            finish()
        }
    }

    /**
     * 功能:填写相关条件之后，文字自动变色/无内容的文字颜色变色
     * 参数:type:1-判断是否选择了一个条件，并未有选择时的提示操作；其他-只进行自动变色的操作
     */
    private fun colorAndChoose(type :Int):Boolean{
        // A label counts as filled when its text differs from the placeholder "请选择"; filled labels
        // are darkened and empty ones greyed.
        var isChoose = false
        if ("请选择"!=mViewHolder.tv_fta_pleaseChooseType.text){
            mViewHolder.tv_fta_pleaseChooseType.setTextColor(resources.getColor(R.color.color_2C2C2C))
            isChoose = true
        }else{
            mViewHolder.tv_fta_pleaseChooseType.setTextColor(resources.getColor(R.color.color_C0C0C0))
        }

        if ("请选择"!=mViewHolder.tv_fta_startTime.text){
            mViewHolder.tv_fta_startTime.setTextColor(resources.getColor(R.color.color_2C2C2C))
            isChoose = true
        }else{
            mViewHolder.tv_fta_startTime.setTextColor(resources.getColor(R.color.color_C0C0C0))
        }

        if ("请选择"!=mViewHolder.tv_fta_endTime.text){
            mViewHolder.tv_fta_endTime.setTextColor(resources.getColor(R.color.color_2C2C2C))
            isChoose = true
        }else{
            mViewHolder.tv_fta_endTime.setTextColor(resources.getColor(R.color.color_C0C0C0))
        }

        // Only type 1 also counts chosen members; type 2 just recolors the labels.
        if (type==1){
            // Above one because the trailing "添加" entry takes a slot, so a size of 2 means one
            // department or member was picked.
            if (dataList.size > 1){
                isChoose = true
            }
        }

        return isChoose
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //加载标题信息
        mViewHolder.btv_fta_filtrateTitle.setTitleContent(getString(R.string.str_cfa_sx),0)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Start with only the "添加" entry so the member view has something to show before any
        // selection.
        val memberObj = MemberObj()
        memberObj.name = "添加"
        dataList.add(memberObj)
        //加载筛选类型
        typeList.addAll(CreateRuleActivityServer.getArrayTypeList())
        // chooseRule indexes both lists with one picker position, so these two loads must line up
        // entry for entry.
        descLit.addAll(CreateRuleActivityServer.getType())
        //加载成员选择框
        mViewHolder.tov_fta_memberChoose.addAllMemberOptionsView(dataList,5,this,null,null)

        //填充数据
        getIntentData()

    }

    /**
     * 功能:填充intent中传递的数据
     */
    private fun getIntentData(){
        reportType = intent.getStringExtra(TaskIntentKey.FILTRATE_REPORT_TYPE)
        reportTypeName = intent.getStringExtra(TaskIntentKey.FILTRATE_REPORT_TYPE_NAME)
        // A missing or empty type name leaves the placeholder text, which colorAndChoose then
        // treats as unset.
        if (android.text.TextUtils.isEmpty(reportTypeName)){
            mViewHolder.tv_fta_pleaseChooseType.text = "请选择"
        }else{
            mViewHolder.tv_fta_pleaseChooseType.text = reportTypeName
        }
        startLongTime = intent.getLongExtra(TaskIntentKey.FILTRATE_START_TIME,0)
        // 0 is both the extra's default and the "unset" value, so the time label keeps its layout
        // text.
        if (0L!=startLongTime){
            val strTime = LKTimeUtil.getStrTime(startLongTime,"yyyy-MM-dd")
            mViewHolder.tv_fta_startTime.text = strTime
        }
        endLongTime = intent.getLongExtra(TaskIntentKey.FILTRATE_END_TIME,0)
        if (0L != endLongTime){
            val strTime = LKTimeUtil.getStrTime(endLongTime,"yyyy-MM-dd")
            mViewHolder.tv_fta_endTime.text = strTime
        }
        // Type 2 only recolors labels and skips the selection check.
        colorAndChoose(2)

        // Missing extras become empty lists so the size checks below need no null handling.
        val conList = intent.getParcelableArrayListExtra<ContactsObj>(TaskIntentKey.FILTRATE_MEMBER_ID) ?: ArrayList()
        val deList = intent.getParcelableArrayListExtra<DeptObj>(TaskIntentKey.FILTRATE_DEPT_ID) ?: ArrayList()

        // Only when something was passed is dataList cleared, dropping the first "添加" entry, and
        // the fields replaced; otherwise the placeholder list stays untouched.
        var isHaveChoose = if (conList.size >0 ||deList.size >0){
            dataList.clear()
            this.deList.clear()
            this.deList.addAll(deList)
            this.conList.clear()
            this.conList.addAll(conList)
            true
        }else{
            false
        }

        if (deList.size > 0){
            for (item in deList){
                val memberObj = MemberObj()
                memberObj.name = item.name
                // Department entries use deptId as their id, while contact entries below use
                // passportId.
                memberObj.id = item.deptId
                dataList.add(memberObj)
            }
        }
        if (conList.size > 0){
            for (item in conList){
                val memberObj = MemberObj()
                memberObj.name = item.name
                memberObj.profile = item.profile
                memberObj.id = item.passportId
                dataList.add(memberObj)
            }
        }
        // The "添加" entry is re-added last and the view rebuilt with both source lists.
        if (isHaveChoose){
            val memberObj = MemberObj()
            memberObj.name = "添加"
            dataList.add(memberObj)
            //刷新视图
            mViewHolder.tov_fta_memberChoose.addAllMemberOptionsView(dataList, 5, this,conList,deList)
        }
    }

    /**
     * Called by the member view after an item is removed; the lists it passes replace deList and
     * conList wholesale, and a null list leaves that field empty.
     */
    override fun removeCurrentView(contactsObj: MemberObj?, deptList: ArrayList<DeptObj>?, contactList: ArrayList<ContactsObj>?) {
        dataList.remove(contactsObj)
        deList.clear()
        conList.clear()
        if (deptList != null){
            deList.addAll(deptList)
        }
        if (contactList != null){
            conList.addAll(contactList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Selections come back under these two keys; either may be null, for instance when no
        // intent is returned.
        val conList = data?.getParcelableArrayListExtra<ContactsObj>("more_contacts_key")

        val deList = data?.getParcelableArrayListExtra<DeptObj>("more_dept_key")

        // Same rebuild as getIntentData; when neither list has entries, dataList and the fields
        // keep their current contents.
        var isHaveChoose = if ((conList !=null &&conList.size >0 )|| (deList!=null && deList.size >0)){
            dataList.clear()
            this.deList.clear()
            if (deList != null) this.deList.addAll(deList)
            this.conList.clear()
            if (conList != null) this.conList.addAll(conList)
            true
        }else{
            false
        }

        if (deList !=null && deList.size > 0){
            for (item in deList){
                val memberObj = MemberObj()
                memberObj.name = item.name
                memberObj.id = item.deptId
                dataList.add(memberObj)
            }
        }
        if (conList !=null && conList.size > 0){
            for (item in conList){
                val memberObj = MemberObj()
                memberObj.name = item.name
                memberObj.profile = item.profile
                memberObj.id = item.passportId
                dataList.add(memberObj)
            }
        }
        if (isHaveChoose){
            val memberObj = MemberObj()
            memberObj.name = "添加"
            dataList.add(memberObj)
            //刷新视图
            mViewHolder.tov_fta_memberChoose.addAllMemberOptionsView(dataList, 5, this,conList,deList)
        }
    }

    override fun initAction(savedInstanceState: Bundle?) {
        super.initAction(savedInstanceState)
        // 标题栏回调事件
        mViewHolder.btv_fta_filtrateTitle.setOnClickListener(object : BTTitleView.OnClickListener() {

            // Leaves without setting a result, so the caller gets none of the conditions.
            override fun onBackClick() {
                finish()
            }

        })
    }

    /**
     * 功能:选择不同的所要筛选的报告类型
     */
    private fun chooseRule(){
        // The picker opens on the last picked index, which starts at 0.
        SinglePickerView.getInstance(this,mViewHolder.ll_fta_filtrateReportType).init(typeList, position, object : SinglePickerView.SinglePickListener{
            override fun singlePicked(position: Int, text: String?) {
                // Qualified so the field is set, not the listener's own parameter.
                this@FiltrateActivity.position = position
                mViewHolder.tv_fta_pleaseChooseType.text = typeList[position]
                reportType = descLit[position]
                reportTypeName = typeList[position]
                mViewHolder.tv_fta_pleaseChooseType.setTextColor(resources.getColor(R.color.color_2C2C2C))
            }
        })
    }

    /**
     * 功能:选择开始或结束时间
     * 参数:type:0-选择开始时间；1-选择结束时间
     */
    private fun chooseData(type :Int){
        // With no stored time, strTimes stays empty and the dialog opens on today.
        var strTimes = ""
        //查询默认的时间
        if (type == 0 && startLongTime > 0){
            strTimes = LKTimeUtil.getStrTime(startLongTime, "yyyy-MM-dd")
        }else if (type == 1 && endLongTime > 0){
            strTimes = LKTimeUtil.getStrTime(endLongTime,"yyyy-MM-dd")
        }

        // An empty string splits to one empty part that dropLastWhile removes, so the size check
        // below fails and today's values stay.
        val split = strTimes.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var year = Calendar.getInstance().get(Calendar.YEAR)
        var month = Calendar.getInstance().get(Calendar.MONTH)
        var day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        try {
            if (split.size == 3) {
                year = Integer.parseInt(split[0])
                // Calendar months start at 0, so a text month of 03 becomes 2.
                month = Integer.parseInt(split[1]) - 1
                day = Integer.parseInt(split[2])
            }
        } catch (e: Exception) {
            // Parts parsed before the failure keep their new values; the rest keep today's.
            LogOperate.e(e.message)
        }

        DateChoseDialog.getInstance().initBirthDatePicker(this,year,month,day,2)
        DateChoseDialog.getInstance().setBrithDatenterface(object : BrithDateChoseInter {
            override fun resultData(date: Date) {
                val format = SimpleDateFormat("yyyy-MM-dd").format(date)
                if (type == 0){
                    val newStart = LKTimeUtil.getLongTime(format, "yyyy-MM-dd")
                    val endTime = endLongTime
                    val startTime = newStart-1
                    // newStart - 1 >= end rejects only a start later than the end, so an equal
                    // start and end are accepted; 1L <= endTime skips the check when no end is
                    // set.
                    if (1L <= endTime && startTime>=endTime){
                        LKToastUtil.showToastShort("开始时间不能大于结束时间")
                        return
                    }
                    startLongTime = newStart
                    mViewHolder.tv_fta_startTime.text = format
                }else if (1 == type){
                    val newEnd = LKTimeUtil.getLongTime(format,"yyyy-MM-dd")
                    // An end equal to the start is accepted; with no start set (0) any positive
                    // end passes.
                    if (newEnd < startLongTime){
                        LKToastUtil.showToastShort("结束时间不能小于开始时间")
                        return
                    }
                    endLongTime = newEnd
                    mViewHolder.tv_fta_endTime.text = format
                }
                // Rejected picks return early above, so the labels and stored times keep their old
                // values.
                colorAndChoose(2)
            }
        })
        // The listener is set before showing so the chosen date reaches resultData.
        DateChoseDialog.getInstance().showBirthDateDialog()
    }

}
