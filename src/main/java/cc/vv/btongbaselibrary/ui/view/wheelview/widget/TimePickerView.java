/*
 * Builds a date-time picker as a full-screen FrameLayout that show attaches to the activity's
 * decor view and dismiss removes. The constructor fixes the start and end bounds, inflates the
 * layout at the bottom, sets up the six wheels and fills them in initWheels. Whenever the year or
 * month wheel settles, the months and days are recomputed from the selected year and month, so the
 * lists years, months and days always match what the wheels show. Each settled wheel, and each
 * returnData call, builds a Date from the wheels and passes it to the OnTimeSelectListener with a
 * null view.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.ui.view.wheelview.adapter.ArrayWheelAdapter;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.CustomListener;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.OnItemSelectedCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器: year, month, day, hour, minute and second wheels (setType says which are shown)
 * inside the caller's layout, shown at the bottom of the activity over a dimmed background.
 * The wheels keep to the range given by setRangDate; returnData hands the picked time to the
 * OnTimeSelectListener. The layout holds the wheels under the ids year, month, day, hour, min
 * and second.
 */
public class TimePickerView {

    /**
     * 选中时间回调
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * The builder is kept because the wheels, callbacks and show read the context, listener and
     * settings from it after construction.
     */
    private final Builder builder;
    private final FrameLayout rootView;
    private final View contentView;
    private final WheelView wvYear, wvMonth, wvDay, wvHour, wvMin, wvSecond;
    /**
     * These are copies of the builder's calendars, so later changes to the caller's objects do not
     * move the bounds.
     */
    private final Calendar start, end;
    /**
     * Wheel index i shows list.get(i), so list.get(wheel.getCurrentItem()) is the year, month
     * (1-12) or day the wheel shows.
     */
    private final List<Integer> years = new ArrayList<>(), months = new ArrayList<>(), days = new ArrayList<>();

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        // With no range set, the bounds are 1 Jan 1900 and 31 Dec 2100 at midnight.
        start = builder.startDate != null ? (Calendar) builder.startDate.clone() : calendar(1900, 0, 1);
        end = builder.endDate != null ? (Calendar) builder.endDate.clone() : calendar(2100, 11, 31);
        // A start after the end collapses the range to the end instant, so the year loop in
        // initWheels still yields at least one year.
        if (start.after(end)) {
            start.setTimeInMillis(end.getTimeInMillis());
        }

        rootView = new FrameLayout(context);
        // backgroundId is used as a colour value, not a resource id.
        rootView.setBackgroundColor(builder.backgroundId);
        rootView.setClickable(true);
        // A tap on the dimmed area around the picker closes it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The root must be able to take focus so that show can focus it and the back key reaches
        // the listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so a single back press dismisses once, and returning
                // true keeps the key from the activity. Other keys, or back while hidden, pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // A layoutRes of 0, the builder's default, selects the built-in layout.
        int layout = builder.layoutRes != 0 ? builder.layoutRes : R.layout.pickerview_birth_date_chose;
        contentView = LayoutInflater.from(context).inflate(layout, rootView, false);
        // Because the content is clickable it consumes taps on itself, so they do not reach the
        // root's dismiss listener.
        contentView.setClickable(true);
        // The content spans the width, takes its own height and sits at the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(contentView, lp);

        // Each id must name a WheelView in the layout, otherwise wheel() throws on the null
        // result.
        wvYear = wheel(R.id.year, "年");
        wvMonth = wheel(R.id.month, "月");
        wvDay = wheel(R.id.day, "日");
        wvHour = wheel(R.id.hour, "时");
        wvMin = wheel(R.id.min, "分");
        wvSecond = wheel(R.id.second, "秒");
        // The wheels are filled before the custom listener runs, so custom code sees them
        // populated.
        initWheels();
        if (builder.customListener != null) {
            builder.customListener.customLayout(contentView);
        }
    }

    /**
     * The builder's label position, line spacing and divider colour go to every wheel. A divider
     * colour of 0 keeps the wheel's own.
     */
    private WheelView wheel(int id, String label) {
        WheelView wheel = (WheelView) contentView.findViewById(id);
        wheel.setCyclic(false);
        wheel.setLabel(label);
        wheel.isCenterLabel(builder.centerLabel);
        wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
        if (builder.dividerColor != 0) {
            wheel.setDividerColor(builder.dividerColor);
        }
        return wheel;
    }

    private void initWheels() {
        // The starting time is clamped into the range. For example, a date in 1800 with the
        // default range starts the wheels at 1 Jan 1900 00:00:00.
        Calendar selected = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        // The list holds one entry per year, with both ends included.
        for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) {
            years.add(y);
        }
        wvYear.setAdapter(new ArrayWheelAdapter<>(years));
        // The years are consecutive, so indexOf finds the selected year, which the clamp above
        // guarantees is present.
        wvYear.setCurrentItem(years.indexOf(selected.get(Calendar.YEAR)));
        // Months must be rebuilt before days because updateDays reads the month wheel.
        // Calendar.MONTH counts from 0, hence the +1.
        updateMonths(selected.get(Calendar.MONTH) + 1);
        updateDays(selected.get(Calendar.DAY_OF_MONTH));
        // Each of these lists starts at 0, so index equals value. getSelectedDate relies on this
        // when it uses getCurrentItem as the hour, minute and second.
        wvHour.setAdapter(new ArrayWheelAdapter<>(range(0, 23)));
        wvHour.setCurrentItem(selected.get(Calendar.HOUR_OF_DAY));
        wvMin.setAdapter(new ArrayWheelAdapter<>(range(0, 59)));
        wvMin.setCurrentItem(selected.get(Calendar.MINUTE));
        wvSecond.setAdapter(new ArrayWheelAdapter<>(range(0, 59)));
        wvSecond.setCurrentItem(selected.get(Calendar.SECOND));

        wvYear.setOnItemSelectedCallback(new OnItemSelectedCallback() {
            @Override
            public void onItemSelected(int index) {
                // The wanted month and day are read from the old lists before the updates clear
                // them. Moving from 2021 to a start year beginning in March turns a January choice
                // into March.
                updateMonths(months.get(wvMonth.getCurrentItem()));
                updateDays(days.get(wvDay.getCurrentItem()));
                notifySelected();
            }
        });
        wvMonth.setOnItemSelectedCallback(new OnItemSelectedCallback() {
            @Override
            public void onItemSelected(int index) {
                // For example, 31 January moved to February 2021 gives days 1-28, and the wanted
                // 31 becomes index min(27, 30) = 27, which is the 28th.
                updateDays(days.get(wvDay.getCurrentItem()));
                notifySelected();
            }
        });
        // Day and time wheels change no other list, so they only report the new time.
        OnItemSelectedCallback notify = new OnItemSelectedCallback() {
            @Override
            public void onItemSelected(int index) {
                notifySelected();
            }
        };
        wvDay.setOnItemSelectedCallback(notify);
        wvHour.setOnItemSelectedCallback(notify);
        wvMin.setOnItemSelectedCallback(notify);
        wvSecond.setOnItemSelectedCallback(notify);

        boolean[] type = builder.type;
        WheelView[] wheels = {wvYear, wvMonth, wvDay, wvHour, wvMin, wvSecond};
        for (int i = 0; i < wheels.length; i++) {
            // A wheel is hidden only when type has an entry at its position and that entry is
            // false. A null or short array leaves the rest visible.
            wheels[i].setVisibility(type != null && type.length > i && !type[i] ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Months allowed in the selected year, keeping the wanted month (1-12) when allowed.
     */
    private void updateMonths(int wantedMonth) {
        int year = years.get(wvYear.getCurrentItem());
        // Only the boundary years are cut. With a start of 15 Mar 2020, the year 2020 offers
        // months 3-12 and other years offer 1-12.
        int from = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int to = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        months.clear();
        months.addAll(range(from, to));
        wvMonth.setAdapter(new ArrayWheelAdapter<>(months));
        // The wanted month is turned into an index and clamped. A wanted month 1 with from 3 gives
        // max(0, 1 - 3) = 0, so March is selected.
        wvMonth.setCurrentItem(Math.max(0, Math.min(months.size() - 1, wantedMonth - from)));
    }

    /**
     * Days of the selected month inside the range, keeping the wanted day when allowed.
     */
    private void updateDays(int wantedDay) {
        int year = years.get(wvYear.getCurrentItem());
        int month = months.get(wvMonth.getCurrentItem());
        // Calendar months count from 0, hence month - 1. getActualMaximum then gives 28, 29, 30 or
        // 31 for that year and month.
        Calendar c = calendar(year, month - 1, 1);
        int from = 1;
        int to = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1) {
            // In the start month the first day is the start day, capped by the month length.
            from = Math.min(to, start.get(Calendar.DAY_OF_MONTH));
        }
        if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1) {
            // Math.max(from, ...) keeps to at least from, so the day list is never empty even when
            // start and end fall in the same month.
            to = Math.max(from, Math.min(to, end.get(Calendar.DAY_OF_MONTH)));
        }
        days.clear();
        days.addAll(range(from, to));
        wvDay.setAdapter(new ArrayWheelAdapter<>(days));
        // Same clamp as for months. With days 15-31 and a wanted day of 10, index 0 selects the
        // 15th.
        wvDay.setCurrentItem(Math.max(0, Math.min(days.size() - 1, wantedDay - from)));
    }

    /**
     * The time the wheels show now.
     */
    private Date getSelectedDate() {
        // calendar() clears every field first, so the returned time has zero milliseconds.
        Calendar c = calendar(years.get(wvYear.getCurrentItem()), months.get(wvMonth.getCurrentItem()) - 1,
                days.get(wvDay.getCurrentItem()));
        c.set(Calendar.HOUR_OF_DAY, wvHour.getCurrentItem());
        c.set(Calendar.MINUTE, wvMin.getCurrentItem());
        c.set(Calendar.SECOND, wvSecond.getCurrentItem());
        return c.getTime();
    }

    private void notifySelected() {
        if (builder.timeSelectListener != null) {
            // The view argument is always null here.
            builder.timeSelectListener.onTimeSelect(getSelectedDate(), null);
        }
    }

    /**
     * Hands the time the wheels show to the OnTimeSelectListener.
     */
    public void returnData() {
        notifySelected();
    }

    /**
     * Shows the picker over the activity the builder was given.
     */
    public void show() {
        // Adding a view that already has a parent throws, so a second show returns early.
        if (isShowing()) {
            return;
        }
        // When the context chain holds no Activity, show does nothing.
        Activity activity = activity(builder.context);
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus is needed for the back key to reach the root's OnKeyListener.
        rootView.requestFocus();
    }

    public void dismiss() {
        // When the picker is not shown, dismiss does nothing.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    private static Activity activity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. It returns null when the chain
        // ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time of day and milliseconds, so calendar(2020, 1, 1) is 1 Feb 2020
        // 00:00:00.000 in the default time zone.
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /**
     * Both ends are included, so range(0, 23) has 24 entries. It is empty when from is greater
     * than to.
     */
    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * Collects the picker's settings; build() makes the picker.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        /**
         * This is an ARGB colour: partly transparent black.
         */
        private int backgroundId = 0x73000000;
        private int layoutRes;
        private CustomListener customListener;
        /**
         * By default year, month and day are shown and the time wheels are hidden.
         */
        private boolean[] type = {true, true, true, false, false, false};
        private boolean centerLabel = true;
        private float lineSpacingMultiplier = 1.6f;
        private int dividerColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        /**
         * The time the wheels start at.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * The first and last day that can be picked.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Colour of the background around the picker.
         */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /**
         * The custom listener receives the inflated layout at the end of build, after the wheels
         * are filled.
         */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /**
         * Which of year, month, day, hour, minute, second are shown.
         */
        public Builder setType(boolean[] type) {
            // The array is kept as given and read when build runs.
            this.type = type;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            // Every setting is read at this point. Builder changes made afterwards do not reach
            // the picker already built.
            return new TimePickerView(this);
        }
    }
}
