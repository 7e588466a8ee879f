/*
 * A row view that inflates view_tasknext, finds its child views once in the constructor and adds
 * the inflated layout as its only child. initData fills the key and value texts and shows or hides
 * the divider line.
 */
package cc.vv.btong.module_task.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cc.vv.btong.module_task.R

class TaskNextView : RelativeLayout {

    private var vLine: View? = null
    private var ivTag: ImageView? = null
    private var tvDesKey: TextView? = null
    private var tvDesValue: TextView? = null

    /**
     * Passes down to the three-argument constructor, where the layout is inflated.
     */
    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflateView = View.inflate(context, R.layout.view_tasknext, null)
        vLine = inflateView.findViewById<View>(R.id.v_line)
        ivTag = inflateView.findViewById<ImageView>(R.id.iv_tag)
        tvDesKey = inflateView.findViewById<TextView>(R.id.tv_desKey)
        tvDesValue = inflateView.findViewById<TextView>(R.id.tv_desValue)
        addView(inflateView)
    }

    fun initData(imgUrl: String, desKey: String, desValue: String, showLine: Boolean) {
        tvDesKey?.text = desKey
        tvDesValue?.text = desValue
        // INVISIBLE keeps the line's space, so rows with and without a divider keep the same
        // layout.
        vLine?.visibility = if (showLine) View.VISIBLE else View.INVISIBLE
    }
}
