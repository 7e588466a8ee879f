/*
 * Shows a detail screen whose title comes from the launching intent, and switches between a
 * read-only state and an edit state from the title bar's second right text. In the edit state four
 * rows show their indicator images and become clickable. The report-type row opens a single-choice
 * picker over a type list, and the three contact rows open a contact selector with request codes
 * 100, 101 and 102. Picked contact names come back through onActivityResult and are joined into
 * the matching row's text. initData must fill the two view arrays before initAction calls
 * editText, because editText walks those arrays.
 */
package cc.vv.btong.module_task.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.global.TaskIntentKey
import cc.vv.btong.module_task.ui.activity.holder.ManagerDetailHolder
import cc.vv.btong.module_task.ui.server.CreateRuleActivityServer
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.SinglePickerView
import cc.vv.btongbaselibrary.util.BTResourceUtil

/**
 * Description:查询详细页
 */
class ManagerDetailActivity : BTongNewBaseActivity<ManagerDetailHolder>() {

    /**
     * Set only after the picker returns a choice; until then the title toggle leaves the title
     * unchanged.
     */
    private var isChooseType = false
    /**
     * Index into typeList of the picked type; starts at 0 and is handed back to the picker as its
     * preselected item.
     */
    private var position = 0
    private var contentTitle: String = ""
    /**
     * Parallel to linearViews: the same index means the same row. editText indexes both arrays
     * with imageViews.size, so both must keep size 4.
     */
    private val imageViews: Array<ImageView?> = arrayOfNulls(4)
    private val linearViews: Array<LinearLayout?> = arrayOfNulls(4)
    /**类型列表*/
    private var typeList: ArrayList<String> = ArrayList<String>()

    override fun initLayoutRes(): Int {
        return R.layout.activity_manager_detail
    }

    override fun initViewHolderObject(): ManagerDetailHolder {
        return ManagerDetailHolder()
    }

    override fun baseOnClick(viewId: Int) {
        when {
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_mda_reportType) -> {
                chooseRule()
            }

            // All three contact rows open the same selector with select_type 7; only the request
            // code differs, and onActivityResult uses it to choose the target text view.
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_mda_sendTo) -> {
                val routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv" + ".btong" + "" + "" + "" + "" + "" + "" + "" + "" + "" + ".module_organizational.ui.activity.SelectContactActivity")
                routerIntent.putExtra("select_type", 7)
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, routerIntent, 100)
            }

            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_mda_receiverTo) -> {
                val routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv" + ".btong" + "" + "" + "" + "" + "" + "" + "" + "" + "" + ".module_organizational.ui.activity.SelectContactActivity")
                routerIntent.putExtra("select_type", 7)
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, routerIntent, 101)
            }

            BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_mda_copyTo) -> {
                val routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv" + ".btong" + "" + "" + "" + "" + "" + "" + "" + "" + "" + ".module_organizational.ui.activity.SelectContactActivity")
                routerIntent.putExtra("select_type", 7)
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, routerIntent, 102)
            }
        }
    }

    private fun chooseRule() {
        // The picker is anchored at the report-type row. A pick records the index and shows the
        // type text in the row, but the title changes only on the next toggle click.
        SinglePickerView.getInstance(this, mViewHolder.ll_mda_reportType).init(typeList, position, object : SinglePickerView.SinglePickListener {
            override fun singlePicked(pos: Int, bean: String?) {
                isChooseType = true
                position = pos
                mViewHolder.tv_mda_pleaseChoose!!.text = typeList[position]
            }
        })
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // Sets the toggle's starting label; initAction passes this label to editText to choose the
        // starting state of the rows.
        mViewHolder.btv_mda_title!!.setRightTwoText(getString(R.string.str_cra_editRightText), View.VISIBLE)
    }

    override fun initData(data: Bundle?) {
        super.initData(data)
        contentTitle = intent!!.getStringExtra(TaskIntentKey.MANAGER_DETAIL_KEY)
        // Indices 0 to 3 mean report type, send, receiver and copy in both arrays.
        imageViews[0] = mViewHolder!!.iv_mda_choose
        imageViews[1] = mViewHolder!!.iv_mda_send
        imageViews[2] = mViewHolder!!.iv_mda_receiver
        imageViews[3] = mViewHolder!!.iv_mda_copyTo
        linearViews[0] = mViewHolder!!.ll_mda_reportType
        linearViews[1] = mViewHolder!!.ll_mda_sendTo
        linearViews[2] = mViewHolder!!.ll_mda_receiverTo
        linearViews[3] = mViewHolder!!.ll_mda_copyTo
        // Appends to typeList rather than replacing it, so the picker shows these entries in the
        // order returned.
        typeList.addAll(CreateRuleActivityServer.getArrayTypeList())
    }

    override fun initAction(data: Bundle?) {
        super.initAction(data)
        mViewHolder.btv_mda_title!!.setTitleContent(contentTitle, View.VISIBLE)
        editText(mViewHolder.btv_mda_title!!.rightTwoText)
        mViewHolder.btv_mda_title!!.setOnClickListener(object : BTTitleView.OnClickListener() {
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextTwoClick() {
                super.onRightTextTwoClick()
                // Flips the label between the edit and complete texts, then reapplies the row
                // state from the new label. Example: the label "编辑" becomes the complete text, and
                // editText then shows the images and enables the rows.
                if (TextUtils.equals("编辑", mViewHolder.btv_mda_title!!.rightTwoText)) {
                    mViewHolder.btv_mda_title!!.setRightTwoText(getString(R.string.str_cra_completeRightText), View.VISIBLE)
                } else {
                    mViewHolder.btv_mda_title!!.setRightTwoText(getString(R.string.str_cra_editRightText), View.VISIBLE)
                }

                editText(mViewHolder.btv_mda_title!!.rightTwoText)

                // Once a type has been picked, every later toggle click puts typeList[position]
                // into the title, replacing the intent-supplied title.
                if (isChooseType) {
                    mViewHolder.btv_mda_title!!.setTitleContent(typeList[position], View.VISIBLE)
                }
            }
        })
    }

    /**
     * When the label equals "编辑", hides the four indicator images and makes the rows
     * non-clickable. Any other label shows the images and makes the rows clickable.
     */
    private fun editText(editContent: String) {
        if (TextUtils.equals("编辑", editContent)) {
            var i = 0
            val len = imageViews.size
            while (i < len) {
                imageViews[i]?.visibility = View.GONE
                linearViews[i]?.isClickable = false
                i++
            }
        } else {
            var i = 0
            val len = imageViews.size
            while (i < len) {
                imageViews[i]?.visibility = View.VISIBLE
                linearViews[i]?.isClickable = true
                i++
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var conList: java.util.ArrayList<ContactsObj>? = null
        if (data != null) {
            conList = data.getParcelableArrayListExtra("more_contacts_key")
        }
        if (data != null) {
            data.getParcelableArrayListExtra<Parcelable>("more_dept_key")
        }

        val conBuffer = StringBuffer()
        // With no data, or with no contacts extra, every row keeps its current text.
        if (conList == null) {
            return
        }
        // Each name is followed by "、", and the subSequence below drops the last one. Example: the
        // names A and B build "A、B、", which is shown as "A、B". An empty list builds an empty
        // string, so no row is updated.
        for (i in conList!!.indices) {
            val obj = conList!![i]
            conBuffer.append(obj.name + "、")
        }
        val totalConStr = conBuffer.toString()
        if (totalConStr.isNotEmpty()) {
            // Request codes 100, 101 and 102 match the send, receiver and copy rows from
            // baseOnClick; any other code updates nothing.
            when (requestCode) {
                100 -> mViewHolder!!.tv_mda_sendTo?.text = totalConStr.subSequence(0, totalConStr.length - 1)
                101 -> mViewHolder!!.tv_mda_receiverTo?.text = totalConStr.subSequence(0, totalConStr.length
                        - 1)
                102 -> mViewHolder!!.tv_mda_copyTo?.text = totalConStr.subSequence(0, totalConStr.length - 1)
            }
        }
    }
}
