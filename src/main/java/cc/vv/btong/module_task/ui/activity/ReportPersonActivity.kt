/*
 * Shows the members and sub-departments behind one statistics entry as a single flat list. On
 * start it reads the "id" and "isDept" extras from the intent and makes one request to one of two
 * endpoints. Whichever callback answers clears dataList and refills it: department rows first,
 * with type 1 and id, count and name; then member rows, with type 0 and member fields. The adapter
 * holds the same list instance, so each refill ends with a notify. Tapping a department row opens
 * a new copy of this activity with isDept true, so every deeper level goes through
 * querySubDeptList.
 */
package cc.vv.btong.module_task.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.api.TaskApi
import cc.vv.btong.module_task.bean.StaticalMemberObj
import cc.vv.btong.module_task.bean.request.GetMembersRequestObj
import cc.vv.btong.module_task.bean.response.GetMembersResponseObj
import cc.vv.btong.module_task.bean.response.TaskDepartmentListObj
import cc.vv.btong.module_task.ui.activity.holder.ReportPersonHolder
import cc.vv.btong.module_task.ui.adapter.ReportMembersAdapter
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.manager.UserManager
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.util.LKToastUtil
import cc.vv.lkbasecomponent.http.LKHttp
import cc.vv.lkbasecomponent.http.lib.setting.Settings
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 具体人员 统计列表
 */
class ReportPersonActivity : BTongNewBaseActivity<ReportPersonHolder>(), BaseQuickAdapter.OnItemClickListener {
    override fun baseOnClick(viewId: Int) {}

    override fun initLayoutRes(): Int {
        return R.layout.activity_report_person
    }

    override fun initViewHolderObject(): ReportPersonHolder {
        return ReportPersonHolder()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mViewHolder.bv_rpa_title!!.setTitleContent(getString(R.string.str_rpa_reportPerTitle), 0)
    }

    /**
     * Created in initData; every callback reaches it through a safe call.
     */
    private var mAdapter: ReportMembersAdapter? = null

    /**
     * The adapter is built on this same instance, so clearing or adding here changes what it shows
     * once it is notified.
     */
    private var dataList = ArrayList<StaticalMemberObj>()

    /**
     * Holds the "id" extra; it is a non-null String, so the launching intent must supply that
     * extra.
     */
    private var id : String = ""
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mViewHolder.rv_rpa_reportPer!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        mAdapter = ReportMembersAdapter(R.layout.adapter_report_person_item, dataList)
        mViewHolder.rv_rpa_reportPer.adapter = mAdapter
        mAdapter!!.onItemClickListener = this
        id = intent.getStringExtra("id")
        val dept = intent.getBooleanExtra("isDept",false)
        // When isDept is false or absent, the id is treated as a statistics entry and goes to the
        // members endpoint instead.
        if(dept){
            querySubDeptList(id,"0")
        }else{
            getMemberHttp(id)
        }
        // The requests are asynchronous, so the list is still empty here; rows appear when a
        // callback notifies again.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val membersObj = dataList[position]
        // type 1 marks a department entry, which opens its own member list
        if(membersObj != null && 1 == membersObj.type) {
            val intent = Intent(this@ReportPersonActivity, ReportPersonActivity::class.java)
            intent.putExtra("id", membersObj.id)
            intent.putExtra("isDept", true)
            startActivity(intent)
        }
    }

    override fun initAction(savedInstanceState: Bundle?) {
        super.initAction(savedInstanceState)
        mViewHolder.bv_rpa_title!!.setOnClickListener(object : BTTitleView.OnClickListener(){
            override fun onBackClick() {
                finish()
            }
        })
    }

    /**
     * Sends a GET to MEMBERS_DETAIL with the id wrapped in a request object, then flattens the
     * departments and members of the response into dataList.
     */
    private fun getMemberHttp(id: String){
        val requestObj = GetMembersRequestObj()
        requestObj.id = id
        LKHttp.get(TaskApi.MEMBERS_DETAIL, requestObj, GetMembersResponseObj::class.java, object : BTongBaseActivity.BtCallBack<GetMembersResponseObj?>(this){
            override fun onComplete(url: String?, resultText: String?, responseObj: GetMembersResponseObj?) {
                super.onComplete(url, resultText, responseObj)
                val depts = responseObj?.data?.depts
                val members = responseObj?.data?.members
                // Clearing first makes each response replace the list rather than append to it.
                dataList.clear()
                depts?.forEachIndexed { index, staticalDeptObj ->
                    val obj = StaticalMemberObj()
                    // Department rows keep only id, count and name; member rows below keep
                    // memberId, passportId and nick.
                    obj.type = 1
                    obj.id =staticalDeptObj?.id
                    obj.count =staticalDeptObj?.count
                    obj.name = staticalDeptObj?.name
                    dataList.add(obj)
                }

                members?.forEachIndexed { index, staticalMemberObj ->
                    val obj = StaticalMemberObj()
                    obj.type = 0
                    obj.memberId = staticalMemberObj?.memberId
                    obj.passportId = staticalMemberObj?.passportId
                    obj.nick = staticalMemberObj?.nick
                    dataList.add(obj)
                }
                mAdapter?.notifyDataSetChanged()
            }
            override fun onGetBadCode(
                url: String?,
                responseObj: GetMembersResponseObj?,
                code: Int
            ): Boolean {
                // Shows the server's status message, then leaves the rest of the handling to the
                // base callback.
                LKToastUtil.showToastShort(responseObj?.statusMessage)
                return super.onGetBadCode(url, responseObj, code)
            }
            override fun onFailure(url: String?, isLoading: Boolean, exceptionStr: String?) {
                super.onFailure(url, isLoading, exceptionStr)
            }

        },true)

    }


    /**
     * Posts deptId, the current user id and choiceContacts as a form body. This screen always
     * passes "0" for checked.
     */
    private fun querySubDeptList(deptId: String, checked: String) {

        val userId = UserManager.getUserId()
        val param = HashMap<String, String>()
        param.put("deptId", deptId)
        param.put("userId", userId)
        param.put("choiceContacts", checked)

        LKHttp.post(TaskApi.DEPT_OR_MEMBER_LIST, param, TaskDepartmentListObj::class.java, object : BTongBaseActivity.BtCallBack<TaskDepartmentListObj>(this) {

            override fun onSuccess(url: String?, responseObj: TaskDepartmentListObj?) {
                super.onSuccess(url, responseObj)
                val deptObjList = responseObj?.data?.deptDTOList
                val contactsObjList = responseObj?.data?.memberListDTOList
                dataList.clear()
                // With 2 departments and 3 contacts the list becomes 5 rows: indices 0 and 1 have
                // type 1 and open deeper levels when tapped, while indices 2 to 4 have type 0 and
                // do nothing.
                deptObjList?.forEachIndexed { index, deptObj ->
                    val obj = StaticalMemberObj()
                    obj.type = 1
                    obj.id = deptObj.deptId
                    obj.count = deptObj.memberCount
                    obj.name = deptObj.name
                    dataList.add(obj)
                }

                contactsObjList?.forEachIndexed { index, contactsObj ->
                    val obj = StaticalMemberObj()
                    obj.type = 0
                    obj.memberId = contactsObj.memberId
                    obj.passportId = contactsObj.passportId
                    // realName is stored in nick, so the adapter reads one field for members from
                    // either endpoint. Only this path fills profile.
                    obj.nick = contactsObj.realName
                    obj.profile = contactsObj.profile
                    dataList.add(obj)
                }
                mAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(url: String?, isLoading: Boolean, exceptionStr: String?) {
                super.onFailure(url, isLoading, exceptionStr)
            }

        }, true, Settings(MediaTypeWrap.MEDIA_TYPE_FORM))
    }
}
