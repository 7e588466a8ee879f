/*
 * Shows the details of one statistical report. initData reads the report id from the launching
 * intent and fetches the detail over HTTP. The response fills reportType and fileObj, and
 * detailShow fills the holder's views. Row clicks go through baseOnClick to a file download
 * screen, a member list or a web page built from TaskApi.STATICAL_PLAN_TASK with reportId, type
 * and index parameters, so the links rely on the fetch having set reportType and isRe. The title's
 * "更多" text opens a menu built once; its delete item leads to a confirm dialog and then a delete
 * request that sets result 101 and finishes.
 */
package cc.vv.btong.module_task.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.api.TaskApi
import cc.vv.btong.module_task.bean.StaticalDownloadFileObj
import cc.vv.btong.module_task.bean.StatisticalDetailFormObj
import cc.vv.btong.module_task.bean.request.StaticalDeleteRequestObj
import cc.vv.btong.module_task.bean.request.StaticalDetailFormRequestObj
import cc.vv.btong.module_task.bean.response.StaticalDeleteResponseObj
import cc.vv.btong.module_task.bean.response.StaticalDetailFormResponseObj
import cc.vv.btong.module_task.global.TaskIntentKey
import cc.vv.btong.module_task.ui.activity.holder.StatisticalFormHolder
import cc.vv.btong.module_task.ui.util.MyUtil
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.bean.FileDownloadObj
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.ui.view.LKDialog
import cc.vv.btongbaselibrary.util.BTResourceUtil
import cc.vv.btongbaselibrary.util.LKTimeUtil
import cc.vv.btongbaselibrary.util.LKToastUtil
import cc.vv.lkbasecomponent.http.LKHttp
import java.io.Serializable

/*
    * @describe 统计报表详情界面
    */
class StatisticalDetailFormActivity : BTongNewBaseActivity<StatisticalFormHolder>() {

    /**
     * Report id read from the intent in initData. It is used by both requests and by every link
     * built in baseOnClick.
     */
    private var id:String =  ""
    /**
     * Set from the detail response and may become null there. Before the response arrives it is
     * "", so a link built then carries an empty "type=" parameter.
     */
    var reportType: String? = ""
    /**
     * Download target from the detail response. While it is null, the download screen receives a
     * null description and a null path.
     */
    var fileObj: StaticalDownloadFileObj? = null

    /**
     * Built once in initDialogMore and shown again on each "更多" click.
     */
    private var dialogMore: Dialog? = null
    /**
     * True for DayReport, MonthReport, SeasonReport and YearReport, and false for the four plan
     * types. showPlanLinearlayou sets it, so it stays false before the fetch returns or for an
     * unrecognised type.
     */
    var isRe: Boolean = false


    override fun initLayoutRes(): Int {
        return  R.layout.activity_statical_form
    }

    override fun initViewHolderObject(): StatisticalFormHolder {
        return StatisticalFormHolder()
    }

    /**
     * Each branch compares the clicked id with one row. Only the plan-task branch depends on isRe;
     * the last three rows are reachable only when detailShow has made them visible.
     */
    override fun baseOnClick(viewId: Int) {
        when {
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_sfa_hbMember) ->{
                //hbmenber
                val memberIntent  = Intent(this, ReportPersonActivity::class.java)
                // ReportPersonActivity gets the report id under the plain key "id".
                memberIntent.putExtra("id", id)
                startActivity(memberIntent)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_sfa_downLoadBb) ->{
                // download  bb
                var intent =  RouterTransferCenterUtil.getInstance().getRouterIntent(this  , "cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity")
                // The download screen is started through the router by class name. It receives a
                // FileDownloadObj with a fixed title, and the file's name and url come from
                // fileObj.
                var  downloadObj  =  FileDownloadObj()
                downloadObj.fileName = "下载报表"
                downloadObj.fileDesc  = fileObj?.name
                downloadObj.fileDownloadPath  = fileObj?.url
                intent.putExtra("FILE_DOWNLOAD_URL" , downloadObj as Serializable)
                RouterTransferCenterUtil.getInstance().routerStartActivity(this ,  intent)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_sfa_platTask) ->{
                // plan task  检测是否  计划任务
                if ("DayReport" == reportType) {
                    jumpWebActivity(TaskApi.STATICAL_PLAN_TASK+ "?reportId=" + id)
                } else {
                    //计划任务
                    val  loadUrl  =   if (isRe){
                        //reportId  type  index
                        TaskApi.STATICAL_PLAN_TASK+ "?reportId=" + id + "&type=" + reportType +"&index=0"
                    }else{
                        TaskApi.STATICAL_PLAN_TASK+ "?reportId=" + id + "&type=" + reportType
                    }
                    jumpWebActivity(loadUrl)
                }
            }
            // The add, complete and not-complete rows share one page and differ only in index: 1,
            // 2 and 3.
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_sfa_addTask) ->{
                // addtask
                val  loadUrl = TaskApi.STATICAL_PLAN_TASK+"?reportId=$id&type=$reportType&index=1"
                jumpWebActivity(loadUrl)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_sfa_completeTask) ->{
                // completeTask
                val  loadUrl = TaskApi.STATICAL_PLAN_TASK+"?reportId=$id&type=$reportType&index=2"
                jumpWebActivity(loadUrl)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_sfa_noComTask) ->{
                // nocompleteTask
                val  loadUrl = TaskApi.STATICAL_PLAN_TASK+"?reportId=$id&type=$reportType&index=3"
                jumpWebActivity(loadUrl)
            }
        }
    }

    /**
     * Opens the web screen through the router by class name and passes the full url under
     * WEB_APP_LOAD_URL.
     */
    private fun jumpWebActivity(webUrl: String) {

        var intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity")
        intent.putExtra("WEB_APP_LOAD_URL", webUrl)
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mViewHolder.btv_sfa_staticalTitle!!.setTitleContent(getString(R.string.str_sfa_staticalForm),0)
        // The right-hand "更多" text is the trigger that initAction wires to dialogMore.
        mViewHolder.btv_sfa_staticalTitle!!.setRightTwoText("更多",0)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The menu is built before the request is sent, so it exists by the time the title's
        // listener can use it.
        initDialogMore()
        id  = intent!!.getStringExtra(TaskIntentKey.STATICAL_FORM_ID)
        // The detail request is sent as soon as the id is read; everything shown depends on its
        // callback.
        staticalDetailFormHttp(id)

    }

    override fun initAction(savedInstanceState: Bundle?) {
        super.initAction(savedInstanceState)
        // Back closes the screen; the second right text opens the menu.
        mViewHolder.btv_sfa_staticalTitle!!.setOnClickListener(object  :BTTitleView.OnClickListener(){
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextTwoClick() {
                super.onRightTextTwoClick()
                dialogMore?.show()
            }
        })
    }

    private  fun initDialogMore(){
        var  dialognew  = layoutInflater.inflate(R.layout.dialog_choose_more,null)
        // The returned dialog is kept in dialogMore. The delete and cancel listeners below are
        // attached to views found in the same inflated layout.
        dialogMore = MyUtil.showDialog(this, dialognew, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, false)
        var  tv_more_delete : TextView  = dialognew.findViewById(R.id.tv_more_delete)
        var  tv_more_cancel: TextView  = dialognew.findViewById(R.id.tv_more_cancel)
        tv_more_delete.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(view: View?) {
                // The menu closes first, then a separate confirmation dialog is shown.
                dialogMore!!.dismiss()
                showDialog()
            }
        })
        tv_more_cancel.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(view: View?) {
                dialogMore!!.dismiss()
            }
        })
    }

    private fun showDialog() {
        // A new confirmation dialog is created on each call. Cancel only dismisses it; confirm
        // dismisses it and deletes the report using the id field.
        var dialogNew = LKDialog(this)
        dialogNew!!.setMessage("是否删除该统计报表,删除后无法恢复?")
        dialogNew!!.setCanceledOnTouchOutside(true)
        dialogNew!!.setLeftButton("取消") {
            dialogNew.dismiss()
        }
        dialogNew!!.setRightButton("确定"){
            dialogNew.dismiss()
            //删除
            deleteFormHttp(id)
        }
        dialogNew.show()
    }

    /**
     * Sends the delete request for the given id.
     */
    private fun deleteFormHttp(id: String?) {

        val requestObj =  StaticalDeleteRequestObj()
        requestObj.id =  id
        LKHttp.get(TaskApi.STATICAL_DETAIL_DELETE , requestObj ,StaticalDeleteResponseObj::class.java ,
                object  : BTongBaseActivity.BtCallBack<StaticalDeleteResponseObj>(this){
                    override fun onComplete(url: String?, resultText: String?, obj: StaticalDeleteResponseObj?) {
                        super.onComplete(url, resultText, obj)
                        // On success it shows a toast, sets result code 101 for the launching
                        // screen and closes this one.
                        LKToastUtil.showToastShort("删除报表成功")
                        setResult(101)
                        finish()
                    }

                    override fun onGetBadCode(url: String?, obj: StaticalDeleteResponseObj?, code: Int): Boolean {
                        // The server's statusMessage is shown before the default bad-code handling
                        // runs.
                        LKToastUtil.showToastShort(obj?.statusMessage)
                        return super.onGetBadCode(url, obj, code)
                    }

                    override fun onFailure(url: String?, isLoading: Boolean, exceptionStr: String?) {

                    }
                } ,true)
    }


    /**
     * Fetches the report detail for the id.
     */
    private fun  staticalDetailFormHttp(id: String){
        val requestObj =  StaticalDetailFormRequestObj()
        requestObj.id =  id
        LKHttp.get(TaskApi.STATICAL_DETAIL , requestObj ,StaticalDetailFormResponseObj::class.java ,
                object : BTongBaseActivity.BtCallBack<StaticalDetailFormResponseObj>(this){
                    override fun onComplete(url: String?, resultText: String?, obj: StaticalDetailFormResponseObj?) {
                        super.onComplete(url, resultText, obj)
                        val detailObj = obj?.data
                        // reportType and fileObj are stored before detailShow so that later clicks
                        // build links and downloads from the fetched values.
                        reportType = detailObj?.type
                        fileObj =  detailObj?.file
                        detailShow( detailObj)
                    }

                    override fun onGetBadCode(url: String?, obj: StaticalDetailFormResponseObj?, code: Int): Boolean {
                        return super.onGetBadCode(url, obj, code)
                    }


                    override fun onFailure(url: String?, isLoading: Boolean, exceptionStr: String?) {

                    }

                }, true)
    }

    /**
     * Stores the flag in isRe and shows or hides the add, complete and not-complete rows together
     * with their divider views.
     */
    private fun showPlanLinearlayou( isReport : Boolean) {
        isRe = isReport
        if (isReport){
            //report
            mViewHolder.vw_sfa_linePlan.visibility =  View.VISIBLE
            mViewHolder.vw_sfa_addTask.visibility =  View.VISIBLE
            mViewHolder.vw_sfa_completeTask.visibility =  View.VISIBLE
            mViewHolder.ll_sfa_addTask.visibility =  View.VISIBLE
            mViewHolder.ll_sfa_completeTask.visibility =  View.VISIBLE
            mViewHolder.ll_sfa_noComTask.visibility =  View.VISIBLE
        }else{
            //plan
            mViewHolder.vw_sfa_linePlan.visibility =  View.GONE
            mViewHolder.vw_sfa_addTask.visibility =  View.GONE
            mViewHolder.vw_sfa_completeTask.visibility =  View.GONE
            mViewHolder.ll_sfa_addTask.visibility =  View.GONE
            mViewHolder.ll_sfa_completeTask.visibility =  View.GONE
            mViewHolder.ll_sfa_noComTask.visibility =  View.GONE
        }

    }

    private fun detailShow(detailObj: StatisticalDetailFormObj?) {
        // A missing data object leaves the views as the layout defines them.
        if (detailObj==null){
            return
        }
        // The type picks the icon and whether the task rows show. Reports and plans of the same
        // period share an icon. An unrecognised type changes neither the icon nor the rows, and
        // isRe is not set.
        if (TextUtils.equals("DayReport",detailObj?.type)){
            //day report
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_rireport)
            showPlanLinearlayou(true)
        }else if(TextUtils.equals("MonthReport",detailObj?.type)){
            //month report
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_yueplan)
            showPlanLinearlayou(true)
        }else if(TextUtils.equals("SeasonReport",detailObj?.type)){
            //season report
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_jidu)
            showPlanLinearlayou(true)
        } else  if(TextUtils.equals("YearReport",detailObj?.type)){
            //year report
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_year)
            showPlanLinearlayou(true)
        }else  if(TextUtils.equals("WeekPlan",detailObj?.type)){
            //week plan
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_zhouplan)
            showPlanLinearlayou(false)
        }else  if(TextUtils.equals("MonthPlan",detailObj?.type)){
            //month plan
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_yueplan)
            showPlanLinearlayou(false)
        }else  if(TextUtils.equals("SeasonPlan",detailObj?.type)){
            //season plan
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_jidu)
            showPlanLinearlayou(false)
        }else if(TextUtils.equals("YearPlan",detailObj?.type)){
            //year plan
            mViewHolder.iv_sfa_typeImg.setImageResource(R.mipmap.icon_task_year)
            showPlanLinearlayou(false)
        }
        mViewHolder.tv_sfa_typeStr.text =  detailObj?.typeName
        // Creation time is formatted with minutes, while the report period below shows dates only,
        // joined as "start-end", for example "2020.01.01-2020.01.31".
        mViewHolder.tv_sfa_createTime.text = LKTimeUtil.getStrTime(detailObj?.creatTime, "yyyy.MM.dd HH:mm")
        val startDate = LKTimeUtil.getStrTime(detailObj?.startTime, "yyyy.MM.dd")
        val endDate = LKTimeUtil.getStrTime(detailObj?.endTime, "yyyy.MM.dd")
        mViewHolder.tv_sfa_reportTime.text =  startDate + "-" + endDate
        mViewHolder.tv_sfa_reportMember.text = detailObj?.personInfo
        // Kotlin's toString on a nullable value gives "null", so a missing count is displayed as
        // the text "null".
        mViewHolder.tv_sfa_planNum.setText(detailObj?.planTaskNum.toString())
        mViewHolder.tv_sfa_addOptionNum.text = detailObj?.notPlanTaskNum.toString()
        mViewHolder.tv_sfa_completeNum.text =  detailObj?.finishPlanNum.toString()
        mViewHolder.tv_sfa_noComTask.text =  detailObj?.unfinishPlanNum.toString()
    }

}
