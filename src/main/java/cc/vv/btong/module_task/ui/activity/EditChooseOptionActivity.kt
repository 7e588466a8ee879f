/*
 * Shows the option-editing layout, sets its title from a string resource, and closes when the
 * title's back button is pressed. No data is loaded, and no view clicks are handled.
 */
package cc.vv.btong.module_task.ui.activity

import android.os.Bundle
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.ui.activity.holder.EditChooseOptionHolder
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity
import cc.vv.btongbaselibrary.ui.view.BTTitleView

class EditChooseOptionActivity :BTongNewBaseActivity<EditChooseOptionHolder>() {


    override fun initLayoutRes(): Int {
        return R.layout.activity_eidt_option
    }

    override fun initViewHolderObject(): EditChooseOptionHolder {
        return EditChooseOptionHolder()
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        mViewHolder.btv_eco_editTemTitle!!.setTitleContent(getString(R.string.str_edit_templateTitle),0)
    }

    override fun initData(data: Bundle?) {
        super.initData(data)
    }

    override fun initAction(data: Bundle?) {
        super.initAction(data)
        mViewHolder.btv_eco_editTemTitle!!.setOnClickListener(object :BTTitleView.OnClickListener(){
            override fun onBackClick() {
                finish()
            }
        })
    }

    /**
     * No view ids are matched here, so any click the base class routes to this method has no
     * effect.
     */
    override fun baseOnClick(viewId: Int) {

    }
}
