/*
 * Lets the user pick a report type from a wheel picker and pick contacts for three roles (send-to,
 * receiver, copy-to) through a routed contact-selection screen. The picked names come back through
 * onActivityResult, where the request code chooses which text view to fill. colorAndChoose is the
 * shared check. It compares each of the four text views with the placeholder "请选择", recolours the
 * view, and reports whether any field or every field is set. Save closes the screen only when all
 * four are set. Both the title back button and the hardware back key ask for confirmation once
 * anything has been chosen.
 */
package cc.vv.btong.module_task.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.ui.activity.holder.CreateRuleHolder
import cc.vv.btong.module_task.ui.server.CreateRuleActivityServer
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.ui.view.LKDialog
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.SinglePickerView
import cc.vv.btongbaselibrary.util.BTResourceUtil
import cc.vv.btongbaselibrary.util.LKToastUtil

class CreateRuleActivity : BTongNewBaseActivity<CreateRuleHolder>() {

    /**
     * Index of the last picked type, handed back to the picker as its initial selection so it
     * reopens on the previous choice.
     */
    private var position = 0
    /**
     * Filled once in initData; the picker displays it, and its callback indexes into it by
     * position.
     */
    private var typeList: ArrayList<String> = ArrayList()

    override fun initLayoutRes(): Int {
        return R.layout.activity_create_rule
    }

    override fun initViewHolderObject(): CreateRuleHolder {
       return CreateRuleHolder()
    }

    /**
     * Request codes 100, 101 and 102 are matched again in onActivityResult to route the returned
     * names to sendTo, receiverTo and copyTo respectively.
     */
    override fun baseOnClick(viewId: Int) {
        when {
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cra_reportType) -> {
                chooseRule()
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cra_sendTo) -> {
                jumpChooseMember(100)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cra_receiverTo) -> {
                jumpChooseMember(101)
            }
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cra_copyTo) -> {
                jumpChooseMember(102)
            }
            // Mode 1 is true only when all four fields differ from the placeholder.
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_cra_saveData) ->{
                if(colorAndChoose(1)){
                    finish()
                }else{
                    LKToastUtil.showToastShort("您还有未选择项，请选择完成后再次保存")
                }
            }
        }
    }

    /**
     * The contact screen is opened by class name through the router rather than by a class
     * reference; select_type 7 is passed through unchanged, and requestCode comes back to
     * onActivityResult to identify the target field.
     */
    private fun jumpChooseMember(requestCode: Int) {
        val intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this,
            "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity")
        intent.putExtra("select_type", 7)
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, requestCode)
    }

    /**
     * Runs for every result, since resultCode is never checked. When data or the contact list is
     * null it returns before recolouring. Names are joined with a trailing comma that is then cut
     * off, e.g. ["Li","Wang"] becomes "Li,Wang," and then "Li,Wang".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val list: List<ContactsObj>? = data?.getParcelableArrayListExtra("more_contacts_key")
        // The department list is read, but its value is discarded.
        data?.getParcelableArrayListExtra<Parcelable>("more_dept_key")
        val namesLy = StringBuffer()
        if(list == null) return
        val size = list.size
        for (i in 0 until size) {
            namesLy.append(list[i].name + ",")
        }
        val names = namesLy.toString()
        // An empty contact list leaves names empty, so the field keeps its old text; the guard
        // also keeps subSequence from getting an end index of -1.
        if (names.isNotEmpty()) {
            when(requestCode){
                100->{
                    mViewHolder.tv_cra_sendTo?.text = names.subSequence(0, names.length - 1)
                }
                101->{
                    mViewHolder.tv_cra_receiverTo?.text = names.subSequence(0, names.length - 1)
                }
                102->{
                    mViewHolder.tv_cra_copyTo?.text = names.subSequence(0, names.length - 1)
                }
            }
        }
        // Mode 2 only recolours the fields; the returned false is ignored.
        colorAndChoose(2)
    }

    /**
     * A field counts as chosen whenever its text is not exactly "请选择", so the layout must start
     * each field with that placeholder. Chosen text is drawn dark and the placeholder grey on
     * every call, whatever the mode. Mode 0 returns true if any field is set, mode 1 only if all
     * are set, and any other value returns false.
     */
    private fun colorAndChoose(type:Int):Boolean{//0  是否有已选项  1  是否全部已选  2  仅刷新颜色
        var typeChosen = false
        var sendToChosen = false
        var receiverToChosen = false
        var copyToChosen = false
        if("请选择" != mViewHolder.tv_cra_pleaseChoose.text){
            mViewHolder.tv_cra_pleaseChoose.setTextColor(resources.getColor(R.color.color_2C2C2C))
            typeChosen = true
        }else{
            mViewHolder.tv_cra_pleaseChoose.setTextColor(resources.getColor(R.color.color_C0C0C0))
            typeChosen = false
        }
        if("请选择" != mViewHolder.tv_cra_sendTo.text){
            mViewHolder.tv_cra_sendTo.setTextColor(resources.getColor(R.color.color_2C2C2C))
            sendToChosen = true
        }else{
            mViewHolder.tv_cra_sendTo.setTextColor(resources.getColor(R.color.color_C0C0C0))
            sendToChosen = false
        }
        if("请选择" != mViewHolder.tv_cra_receiverTo.text){
            mViewHolder.tv_cra_receiverTo.setTextColor(resources.getColor(R.color.color_2C2C2C))
            receiverToChosen = true
        }else{
            mViewHolder.tv_cra_receiverTo.setTextColor(resources.getColor(R.color.color_C0C0C0))
            receiverToChosen = false
        }
        if("请选择" != mViewHolder.tv_cra_copyTo.text){
            mViewHolder.tv_cra_copyTo.setTextColor(resources.getColor(R.color.color_2C2C2C))
            copyToChosen = true
        }else{
            mViewHolder.tv_cra_copyTo.setTextColor(resources.getColor(R.color.color_C0C0C0))
            copyToChosen = false
        }
        return if(type == 0){
            typeChosen || sendToChosen || receiverToChosen || copyToChosen
        }else if(type == 1){
            typeChosen && sendToChosen && receiverToChosen && copyToChosen
        }else{
            false
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        mViewHolder.btv_cra_createTitle!!.setTitleContent(getString(R.string.str_create_rule), 0)
    }

    override fun initData(data: Bundle?) {
        super.initData(data)
        typeList.addAll(CreateRuleActivityServer.getArrayTypeList())
    }

    override fun initAction(data: Bundle?) {
        super.initAction(data)
        // Leaving with nothing chosen finishes at once, while any chosen field triggers the
        // confirmation dialog.
        mViewHolder.btv_cra_createTitle!!.setOnClickListener(object :BTTitleView.OnClickListener(){
            override fun onBackClick() {
                if(colorAndChoose(0)){
                    showDialog()
                }else{
                    finish()
                }
            }
        })
    }

    /**
     * The picker is anchored to the report-type row. Its callback stores the picked index for the
     * next opening and shows the matching typeList entry in dark text.
     */
    fun chooseRule() {
        SinglePickerView.getInstance(this, mViewHolder.ll_cra_reportType)
                .init(typeList, position, object : SinglePickerView.SinglePickListener{
                    override fun singlePicked(position: Int, choice: String?) {
                        this@CreateRuleActivity.position = position
                        mViewHolder.tv_cra_pleaseChoose!!.text = typeList[this@CreateRuleActivity.position]
                        mViewHolder.tv_cra_pleaseChoose!!.setTextColor(resources.getColor(R.color.color_2C2C2C))
                    }
                })
    }

    /**
     * Cancel, or a touch outside, only closes the dialog; confirm closes it and then finishes the
     * activity.
     */
    private fun showDialog(){
        val dialog = LKDialog(this)
        dialog.setMessage("还未保存确定退出么")
        dialog.setCanceledOnTouchOutside(true)
        dialog.setLeftButton("取消", View.OnClickListener { dialog.dismiss() })
        dialog.setRightButton("确定", View.OnClickListener {
            dialog.dismiss()
            finish()
        })
        dialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only when something is chosen; otherwise the default handling
        // closes the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && colorAndChoose(0)){
            showDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
