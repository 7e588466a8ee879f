/*
 * Builds and shows a wheel date picker and hands the confirmed date to a BrithDateChoseInter
 * callback. One shared instance holds the callback, the built TimePickerView and the last date
 * that picker reported. Callers are expected to set the callback, call an initBirthDatePicker
 * overload, then call showBirthDateDialog. The shorter overloads fill in missing parts from the
 * current time and delegate to the six-argument overload. That overload chooses the visible
 * columns and the allowed range from dataType, then builds the picker with a custom layout whose
 * confirm button sends the chosen date to the callback.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.CustomListener;
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 生日尺 时间选择工具 类
 */
public class DateChoseDialog {

    /**
     * 只在当前年份内选择月、日、时、分
     */
    public static final int DATE_TYPE_1 =1;

    /**
     * 当前年份可以向前选择所有
     */
    public static final int DATE_TYPE_2 =2;

    /**
     * Receives the confirmed date; if it is null, confirming only closes the picker.
     */
    private BrithDateChoseInter brithDateChoseInter;

    /**
     * Replaced on each initBirthDatePicker call that passes the date check, and stays null until
     * then.
     */
    private TimePickerView pvCustomTime;

    /**
     * Written only by the picker's onTimeSelect listener; it keeps its last value across pickers
     * because the instance is shared.
     */
    private Date mDate;

    private static DateChoseDialog sInstance = null;

    public static DateChoseDialog getInstance() {
        if (sInstance == null) {
            sInstance = new DateChoseDialog();
        }
        return sInstance;
    }

    public void setBrithDatenterface(BrithDateChoseInter brithDateChoseInter) {
        this.brithDateChoseInter = brithDateChoseInter;
    }

    /**
     * Does nothing until initBirthDatePicker has built a picker, so the call order matters.
     */
    public void showBirthDateDialog() {
        if (pvCustomTime != null) {
            pvCustomTime.show();
        }
    }

    /**
     * Starts the picker at the current date and time.
     */
    public void initBirthDatePicker(Context context, int dataType) {
        Calendar selectedDate = Calendar.getInstance();
        int mYearTemp = selectedDate.get(Calendar.YEAR);
        int mMonthOfYearTemp = selectedDate.get(Calendar.MONTH);
        int mDayOfMonthTemp = selectedDate.get(Calendar.DAY_OF_MONTH);

        initBirthDatePicker(context, mYearTemp, mMonthOfYearTemp,
                mDayOfMonthTemp, selectedDate.get(Calendar.HOUR_OF_DAY),
                selectedDate.get(Calendar.MINUTE),dataType);

    }

    /**
     * Uses the given date with the current hour and minute.
     */
    public void initBirthDatePicker(Context context, int mYear,
                                    int mMonthOfYear, int mDayOfMonth,int dataType) {
        Calendar selectedDate = Calendar.getInstance();
        initBirthDatePicker(context, mYear, mMonthOfYear, mDayOfMonth,
                selectedDate.get(Calendar.HOUR_OF_DAY),
                selectedDate.get(Calendar.MINUTE),dataType);

    }

    public void initBirthDatePicker(final Context context, final int mYear,
                                    final int mMonthOfYear, final int mDayOfMonth,
                                    final int mHourOfDay, final int mMinute,
                                    int dataType) {
        // As the DATE_TYPE_1 note suggests, the flags switch the columns year, month, day, hour,
        // minute and second; by default only year, month and day are shown.
        boolean mSet[] = new boolean[] {true, true, true, false, false, false};

        Calendar selectedDate = Calendar.getInstance();
        int mYearTemp = selectedDate.get(Calendar.YEAR);
        int mMonthOfYearTemp = selectedDate.get(Calendar.MONTH);
        int mDayOfMonthTemp = selectedDate.get(Calendar.DAY_OF_MONTH);


        // Calendar months start at 0, so by default the range begins on January 1, 1900.
        int mMinStartYear = 1900;
        int mMinStartMonth = 0;
        int mMinStartDay = 1;

        // The range runs from January of the current year to December 31 of that year. Its start
        // day is today's day of the month: if today is the 15th, the range starts on January 15.
        if(dataType == DATE_TYPE_1){
            mSet = new boolean[] {false, true, true, true, true, false};

            mMinStartYear = mYearTemp;
            mMinStartDay = mDayOfMonthTemp;

            mMonthOfYearTemp = 11;
            mDayOfMonthTemp = 31;
        }else if(dataType == DATE_TYPE_2){
            // Same columns as the default, with the range from 1900 up to today; any other
            // dataType value behaves the same way.
            mSet = new boolean[] {true, true, true, false, false, false};

        }


        // The picker is built only for a positive year and day; otherwise pvCustomTime keeps its
        // previous picker, or stays null.
        if (mYear > 0 && mDayOfMonth > 0) {
            Calendar selectedDateTemp = Calendar.getInstance();
            // Month is zero-based here too, and the lenient Calendar rolls values that are out of
            // range into the next unit.
            selectedDateTemp.set(mYear, mMonthOfYear, mDayOfMonth, mHourOfDay,
                    mMinute);

            // 可选范围的起始时间
            Calendar startDate = Calendar.getInstance();
            startDate.set(mMinStartYear, mMinStartMonth,
                    mMinStartDay);
            Calendar endDate = Calendar.getInstance();
            endDate.set(mYearTemp, mMonthOfYearTemp,
                    mDayOfMonthTemp);
            // 时间选择器 ，自定义布局
            pvCustomTime = new TimePickerView.Builder(context,
                    new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {// 选中事件回调
                            // Stores the date that the confirm handler below then passes on.
                            mDate = date;
                        }
                    }).setLineSpacingMultiplier(2f)
                    .setDate(selectedDateTemp)
                    .setRangDate(startDate, endDate)
                    .setBackgroundId(Color.parseColor("#73000000"))
                    .setLayoutRes(R.layout.pickerview_birth_date_chose,
                            new CustomListener() {
                                @Override
                                public void customLayout(View v) {

                                    TextView tvSure = (TextView) v
                                            .findViewById(R.id.tv_bc_sure);
                                    TextView tvCancel = (TextView) v
                                            .findViewById(R.id.tv_bc_cancel);

                                    RelativeLayout rlDateLayout = (RelativeLayout) v
                                            .findViewById(R.id.rl_date_choose_layout);

                                    tvSure.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // With a callback set, returnData is called before
                                            // resultData so that onTimeSelect can update mDate
                                            // first; resultData passes whatever mDate then holds.
                                            pvCustomTime.dismiss();
                                            if (brithDateChoseInter != null) {
                                                pvCustomTime.returnData();
                                                brithDateChoseInter
                                                        .resultData(mDate);
                                            }
                                        }
                                    });
                                    tvCancel.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            pvCustomTime.dismiss();
                                        }
                                    });
                                    // Giving the date area a click handler that does nothing makes
                                    // it clickable, so taps on it are consumed there and not
                                    // passed on to its parent.
                                    rlDateLayout
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                }
                            }).setType(mSet)
                    .isCenterLabel(false) // 是否只显示中间的label

                    .setDividerColor(Color.parseColor("#D8D8D8"))// 设置分割线的颜色
                    .build();
        }
    }

}
