/*
 * Lets the user choose between sending now and sending at a set time, and keeps the result for
 * whoever builds the message. A switch turns scheduling on with the current time filled in, and
 * tapping the time text opens a date picker. Both paths go through initSendTimeDes, which is the
 * only place that writes mSendTime and mSendType. getSendType and getSendTime expose the result. A
 * send time of 0 means "send immediately".
 */
package cc.vv.btong.module.bt_dang.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.DateChoseDialog;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.Date;

public class DangSendTimeView extends LinearLayout {

    //控件
    private SwitchButton v_openSendTime;
    /**
     * Container for the time row. It is shown only while a scheduled time is set.
     */
    private View v_sendTime;
    private TextView tv_sendTime;

    //数据
    //发送时间
    private long mSendTime = System.currentTimeMillis();//默认当前时间
    //发送类型 1 立即发送 2 定时发送
    private int mSendType = 1;//默认立即发送

    public DangSendTimeView(Context context) {
        this(context, null);
    }

    public DangSendTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DangSendTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = View.inflate(context, R.layout.view_dangsendtime, null);
        addView(v);
        initView(v);
    }

    /**
     * 初始化view
     *
     * @param v
     */
    private void initView(View v) {
        // The inflated layout must contain these IDs; the casts fail if the matching views are of
        // other types.
        v_openSendTime = (SwitchButton) v.findViewById(R.id.v_openSendTime);
        v_sendTime = v.findViewById(R.id.v_sendTime);
        tv_sendTime = (TextView) v.findViewById(R.id.tv_sendTime);
        //初始化事件
        initAction();
    }

    /**
     * 初始化事件
     */
    private void initAction() {
        //开关事件
        v_openSendTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            // Turning the switch on schedules for the current moment; turning it off passes 0,
            // which initSendTimeDes treats as "send immediately".
            @Override
            public void onCheckedChanged(SwitchButton checkBox, boolean isChecked) {
                //当前时间
                long sendTime = isChecked ? System.currentTimeMillis() : 0;
                //发送时间文本描述
                initSendTimeDes(sendTime);
            }
        });
        //时间点击事件
        tv_sendTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择时间
                selectTime();
            }
        });
    }

    /**
     * 初始化发送时间文本描述
     *
     * @param sendTime
     */
    private void initSendTimeDes(long sendTime) {
        //初始化发送时间
        mSendTime = sendTime;
        // 0 is the sentinel for immediate sending. Until the switch is touched, mSendType stays 1
        // even though mSendTime holds the construction time.
        if (mSendTime == 0) {//立即发送
            mSendType = 1;
            v_sendTime.setVisibility(GONE);
        } else {
            mSendType = 2;
            //时间描述
            String timeDes = LKTimeUtil.getInstance().formatTime("MM月dd日 HH:mm", mSendTime);
            tv_sendTime.setText(timeDes);
            v_sendTime.setVisibility(VISIBLE);
        }
    }

    /**
     * 选择时间
     */
    private void selectTime() {
        //初始化
        DateChoseDialog.getInstance().initBirthDatePicker(getContext(), 1);
        //选择接口
        DateChoseDialog.getInstance().setBrithDatenterface(new BrithDateChoseInter() {
            @Override
            public void resultData(Date date) {
                if (date != null) {
                    // Times earlier than now are rejected with a toast, and the previous send time
                    // and type are kept. A null date from the picker is ignored in the same way.
                    if (date.getTime() < System.currentTimeMillis()) {
                        LKToastUtil.showToastLong(LKStringUtil.getString(R.string.str_send_time_hint));
                    } else {
                        //发送时间文本描述
                        initSendTimeDes(date.getTime());
                    }
                }
            }
        });
        //显示
        DateChoseDialog.getInstance().showBirthDateDialog();
    }

    //发送类型
    public int getSendType() {
        // 1 means send immediately, 2 means scheduled. It changes only through the switch or a
        // valid date pick.
        return mSendType;
    }

    //发送时间
    public long getSendTime() {
        // Epoch milliseconds of the scheduled time. It is 0 after the switch is turned off, and it
        // is the construction time while the switch has never been touched.
        return mSendTime;
    }
}
