/*
 * Shows a label, a progress bar and a percentage text, all taken from view_planprogress, which is
 * inflated once in the constructor. initData sets all three. A proMax of 0 means progress is
 * already a percentage on a 0–100 scale. The bar drawable switches once the computed percentage
 * reaches 100.
 */
package cc.vv.btong.module_task.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cc.vv.btong.module_task.R

class PlanProgressView : LinearLayout {

    private var tvDes: TextView? = null
    private var vProgressBar: ProgressBar? = null
    private var tvProgressDes: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflateView = View.inflate(context, R.layout.view_planprogress, null)
        initView(inflateView)
        addView(inflateView)
    }

    private fun initView(inflateView: View) {
        tvDes = inflateView.findViewById<TextView>(R.id.tv_des)
        vProgressBar = inflateView.findViewById<ProgressBar>(R.id.v_progressBar)
        tvProgressDes = inflateView.findViewById<TextView>(R.id.tv_progressDes)
    }

    /**
     * @param proMax  0为百分百模式
     */
    fun initData(tvDesStr: String, proMax: Int, progress: Int) {
        tvDes?.text = tvDesStr
        // Percent mode: with proMax 0, the bar uses a 100 scale and progress is treated as a
        // percentage.
        if (proMax == 0) {
            vProgressBar?.max = 100
        } else {
            vProgressBar?.max = proMax
        }
        vProgressBar?.progress = progress
        // The bar is clamped to proMax, but the percentage text below is not. With proMax 8 and
        // progress 10, the bar is full, the text reads "125%" and the c8c8c8 drawable is used.
        if (proMax != 0 && progress >= proMax) vProgressBar?.progress = proMax
        val maxPro = if (proMax == 0) 100.0 else proMax.toDouble()
        // Example: proMax 3 and progress 2 gives 66.66…, which toInt truncates to "66%".
        val percent = progress / maxPro * 100
        tvProgressDes?.text = TextUtils.concat(percent.toInt().toString(), "%")

        if (percent >= 100) {
            vProgressBar?.progressDrawable = resources.getDrawable(R.drawable.layerlist_progressbar_c8c8c8)
        } else {
            vProgressBar?.progressDrawable = resources.getDrawable(R.drawable.layerlist_progressbar_eaeaea)
        }
    }
}
