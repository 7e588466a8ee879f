/*
 * Shows the template-editing layout, sets its title, and finishes when the title's back button is
 * pressed. Tapping the save text view opens EditChooseOptionActivity without any extras and
 * without waiting for a result, so this screen stays on the back stack beneath it.
 */
package cc.vv.btong.module_task.ui.activity

import android.content.Intent
import android.os.Bundle
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.ui.activity.holder.EditTemplateHolder
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.ui.view.BTTitleView
import cc.vv.btongbaselibrary.util.BTResourceUtil

class EditTemplateActivity :BTongNewBaseActivity<EditTemplateHolder>() {


    override fun initLayoutRes(): Int {
        return R.layout.activity_eidt_template
    }

    override fun initViewHolderObject(): EditTemplateHolder {
        return EditTemplateHolder()
    }

    override fun baseOnClick(viewId: Int) {
        when{
            // The save view only navigates forward; nothing from this screen is stored or passed
            // along.
            BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_eta_editSave) ->{
                val intent = Intent()
                intent.setClass(this, EditChooseOptionActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        mViewHolder.btv_editTemTitle!!.setTitleContent(getString(R.string.str_edit_templateTitle),0)
    }

    /**
     * Unlike initView and initAction in this class, this override does not call super.
     */
    override fun initData(data: Bundle?) {

    }

    override fun initAction(data: Bundle?) {
        super.initAction(data)
        mViewHolder.btv_editTemTitle!!.setOnClickListener(object :BTTitleView.OnClickListener(){
            override fun onBackClick() {
               finish()
            }
        })
    }
}
