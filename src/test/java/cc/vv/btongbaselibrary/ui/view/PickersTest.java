/*
 * Drives three wheel pickers from a bare host activity whose content is a FrameLayout used as the
 * anchor. The single-list and area pickers are popups reached through the application's latest
 * popup window; the date picker is a dialog whose views are found through the host's decor view.
 * Each wheel is turned with Idle.dragUp by a seventh of its height, which the expected answers
 * treat as one row, and the confirm button delivers the answer to a listener that appends it to
 * answers.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.Idle;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.AreaChooseUtils;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.DateChoseDialog;
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.SinglePickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wheel pickers as screens use them: a single list, a date and an area (from the assets' area
 * files); a wheel turned by dragging it, the answer read from the sure button.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * JUnit makes a new instance per test, so host, anchor and answers start fresh for each test.
     */
    private Activity host;
    private View anchor;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new FrameLayout(host);
        host.setContentView(anchor);
        // The anchor is attached and laid out before any picker shows against it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the most recent popup, idles the looper so its content is laid out and sized, and
     * returns that content; call it right after a picker has been shown.
     */
    private View popupContent() {
        PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getContentView();
    }

    @Test
    public void singlePickerStartsAtTheGivenRowAndAnswersTheRowTurnedTo() {
        SinglePickerView.SinglePickListener listener = new SinglePickerView.SinglePickListener() {
            @Override
            public void singlePicked(int item, String pickStr) {
                answers.add(item + ":" + pickStr);
            }
        };
        SinglePickerView.getInstance(host, anchor).init(Arrays.asList("男", "女", "保密"), 1, listener);
        View content = popupContent();
        View wheel = content.findViewById(R.id.wv_pw_single);
        // Starts on row 1 (女); dragging up a seventh of the height moves one row on to 2 (保密),
        // which the listener reports as "2:保密".
        Idle.dragUp(wheel, wheel.getHeight() / 7f);
        content.findViewById(R.id.tv_pw_confirm).performClick();
        assertEquals(Arrays.asList("2:保密"), answers);
        // Confirming also closes the popup.
        assertFalse(shadowOf(host.getApplication()).getLatestPopupWindow().isShowing());

        // opened again and confirmed without turning: the row it starts at
        SinglePickerView.getInstance(host, anchor).init(Arrays.asList("男", "女", "保密"), 1, listener);
        popupContent().findViewById(R.id.tv_pw_confirm).performClick();
        assertEquals(Arrays.asList("2:保密", "1:女"), answers);
    }

    @Test
    public void datePickerAnswersTheDayTurnedTo() {
        // One day row turned gives 1990-03-16, so these arguments open on 15 March 1990;
        // DATE_TYPE_2 is expected to hide the hour wheel.
        DateChoseDialog.getInstance().initBirthDatePicker(host, 1990, 2, 15, DateChoseDialog.DATE_TYPE_2);
        DateChoseDialog.getInstance().setBrithDatenterface(new BrithDateChoseInter() {
            @Override
            public void resultData(Date date) {
                answers.add(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
            }
        });
        DateChoseDialog.getInstance().showBirthDateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = host.getWindow().getDecorView();
        View day = decor.findViewById(R.id.day);
        assertEquals(View.GONE, decor.findViewById(R.id.hour).getVisibility());
        Idle.dragUp(day, day.getHeight() / 7f);
        decor.findViewById(R.id.tv_bc_sure).performClick();
        assertEquals(Arrays.asList("1990-03-16"), answers);
        // After sure, the dialog's views are gone from the decor.
        assertNull(decor.findViewById(R.id.tv_bc_sure));
    }

    @Test
    public void areaPickerStartsAtTheStoredIdsAndReloadsTheCounties() {
        // The ids 3, 302 and 30203, split on ",", preselect province, city and county; turning the
        // city one row to 303 must reload counties and reset to 30301, giving 广东省 珠海市 香洲区.
        AreaChooseUtils.getInstance(host, anchor, new AreaChooseUtils.AreaChooseCallback() {
            @Override
            public void chooseSuccess(String areaLabel, String areaValue) {
                answers.add(areaLabel + "|" + areaValue);
            }
        }).showPopupWindow("3,302,30203", ",");
        View content = popupContent();
        View city = content.findViewById(R.id.wv_pcs_city);
        Idle.dragUp(city, city.getHeight() / 7f);
        content.findViewById(R.id.tv_pcs_submit).performClick();
        assertEquals(Arrays.asList("广东省 珠海市 香洲区|3,303,30301"), answers);
        // Closing the area popup must leave the host window's alpha at 1.
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0f);
    }
}
