/*
 * Builds a chat input bar by inflating one layout that holds a top region, a middle icon, a bottom
 * icon row and an edit box, then lets callers fill those regions with extension views. Clicks on
 * extension icons go to the SendViewInter stored by initEventInter, and items that keep state also
 * toggle and report their selected state. The listener is read only when a click happens, so
 * clicks made before it is set are dropped.
 */
package cc.vv.lkimcomponent.view.sendView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimcomponent.R;
import cc.vv.lkimcomponent.view.bean.SendExtViewObj;
import cc.vv.lkimcomponent.view.edit.IMEditText;
import cc.vv.lkimcomponent.view.inter.SendViewInter;

import java.util.List;

/**
 * 自定义发送UI
 */
public class SendView extends ConstraintLayout {
    //扩展事件接口
    private SendViewInter mViewInter;

    //顶部扩展View
    private RelativeLayout v_topView;

    //中部扩展View
    private LinearLayout v_middleView;

    //底部扩展View
    private LinearLayout v_bottomView;

    //文本输入框
    private IMEditText imet_contentView;

    //顶部点击按钮
    private ImageView iv_topClick;

    public SendView(Context context) {
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初始化UI
    public SendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with a null parent means the root element's layout params are not applied, so
        // addView gives the inflated tree default params inside this layout.
        View extView = View.inflate(context, R.layout.layout_sendview, null);
        addView(extView);

        // The casts assume the layout declares these ids with these view types; a wrong type
        // throws ClassCastException here, and a missing id leaves the field null until first use.
        v_topView = (RelativeLayout) extView.findViewById(R.id.v_topView);
        v_middleView = (LinearLayout) extView.findViewById(R.id.v_middleView);
        v_bottomView = (LinearLayout) extView.findViewById(R.id.v_bottomView);

        imet_contentView = (IMEditText) extView.findViewById(R.id.imet_contentView);
        iv_topClick = (ImageView) extView.findViewById(R.id.iv_topClick);

        TextView tv_send = (TextView) extView.findViewById(R.id.tv_vids_send);
        initTxtViewEvent(tv_send);
    }

    /**
     * 初始化发送点击事件
     *
     * @param tv_send
     */
    private void initTxtViewEvent(TextView tv_send) {
        tv_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 初始化顶部扩展View(如：回复 ）
     */
    public void initTopExtView(View extView) {
        // Old content is cleared first so repeated calls replace the top view rather than stack
        // views, and passing null hides the region entirely.
        v_topView.removeAllViews();
        if (extView != null) {
            v_topView.addView(extView);
            v_topView.setVisibility(View.VISIBLE);
        } else {
            v_topView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化中部扩展View(如：@ 语音输入 )
     */
    public void initMiddleExtView(SendExtViewObj extViewObj) {
        // A null object or a type of 0 hides the icon, so type 0 stands for no middle extension.
        if (extViewObj == null || extViewObj.type == 0) {
            iv_topClick.setVisibility(View.GONE);
        } else {
            // Calling again replaces the click listener, because a view keeps only one
            // OnClickListener.
            iv_topClick.setImageResource(extViewObj.icon);
            iv_topClick.setVisibility(View.VISIBLE);
            initExtViewEvent(extViewObj, iv_topClick);
        }
    }

    /**
     * 初始化底部扩展View (如：更多，可以理解成九宫格 )
     *
     * @param extViewObjs
     */
    public void initBottomExtView(List<SendExtViewObj> extViewObjs) {
        // Clearing before the empty check means a null or empty list leaves the bottom row with no
        // views.
        v_bottomView.removeAllViews();
        if (extViewObjs == null || extViewObjs.isEmpty())
            return;

        for (int i = 0; i < extViewObjs.size(); i++) {
            SendExtViewObj extViewObj = extViewObjs.get(i);
            ImageView iv_extView = new ImageView(getContext());
            LinearLayout.LayoutParams params;
            // Each icon is a fixed 25dp square, converted to pixels by LKScreenUtil.dp2px.
            params = new LinearLayout.LayoutParams(LKScreenUtil.dp2px(25), LKScreenUtil.dp2px(25));
            iv_extView.setLayoutParams(params);
            iv_extView.setImageResource(extViewObj.icon);
            initExtViewEvent(extViewObj, iv_extView);
            v_bottomView.addView(iv_extView);

            //添加弹簧效果
            if (i != extViewObjs.size() - 1) {
                View view = new View(getContext());
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                view.setLayoutParams(params);
                v_bottomView.addView(view);
            }
        }
    }

    /*
        events
     */

    /**
     * 初始化触发接口
     */
    public void initEventInter(SendViewInter sendViewInter) {
        // Can be called before or after the extension views are built, since the click handlers
        // read mViewInter only at click time.
        this.mViewInter = sendViewInter;
    }

    /**
     * 初始化扩展View事件
     *
     * @param extViewObj
     * @param extView
     */
    private void initExtViewEvent(@NonNull final SendExtViewObj extViewObj, final View extView) {
        extView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keep-state items flip their selected flag and report the new value; a first
                // click turns false into true and calls triggerEventType(type, true).
                if (extViewObj.isKeepState) {//保持状态
                    extView.setSelected(!extView.isSelected());
                    if (mViewInter != null)
                        mViewInter.triggerEventType(extViewObj.type, extView.isSelected());
                } else {//不保持状态
                    // Items that do not keep state report only their type and leave the selected
                    // flag untouched.
                    if (mViewInter != null)
                        mViewInter.triggerEventType(extViewObj.type);
                }
            }
        });
    }
}
