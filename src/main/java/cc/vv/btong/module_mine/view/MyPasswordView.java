/*
 * A four-digit PIN entry view. A 12-cell keypad grid (1–9, blank, 0, delete) appends digits to or
 * removes them from the password string, and four indicator ImageViews are disabled one by one to
 * show how many digits are entered. On the fourth digit the listener receives the full PIN. A
 * background thread then waits 100 ms and signals a Handler, which clears the input.
 * setHideImageView is what syncs the indicators with the password length, so each change to the
 * password is followed by a call to it.
 */
package cc.vv.btong.module_mine.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;

public class MyPasswordView extends LinearLayout {

    GridView keypadGridView;
    LayoutInflater mInflater;
    String showButtonText;
    Context context;
    LinearLayout showNumberLayout;
    /**
     * Slot i is disabled once digit i has been entered; an enabled slot means that position is
     * still empty.
     */
    private ImageView[] imgs = new ImageView[4];
    private String password = "";
    /**
     * Maps a grid position to a key. Position 9 is the blank cell, so taps on it do nothing.
     */
    private class PhoneNumberItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // Positions 0–8 map to digits 1–9; for example, position 4 produces "5".
            if (arg2 < 9) {
                changePasswrod((arg2 + 1) + "");
            } else if (arg2 == 10) {
                changePasswrod("0");
            } else if (arg2 == 11) {
                deletePassword();
            }

        }

    }

    /**
     * 输入勾密码侦听
     */
    public interface OnPasswordInputCompleteListener {

        void OnComPlete(String password);

    }

    OnPasswordInputCompleteListener onPasswordInputCompleteListener;

    public void setOnPasswordInputCompleteListener(OnPasswordInputCompleteListener onPasswordInputCompleteListener) {
        this.onPasswordInputCompleteListener = onPasswordInputCompleteListener;
    }

    private class PhoneNumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, because every branch inflates a fresh view, so each of
            // the 12 cells always gets its own layout.
            View view = convertView;
            if (position < 9) {
                view = mInflater.inflate(R.layout.phone_number_layout, null);
                TextView numberView = (TextView) view
                        .findViewById(R.id.phone_number_view);
                numberView.setText((position + 1) + "");
            } else if (position == 9) {
                view = mInflater.inflate(R.layout.phone_number_empty_layout,
                        null);
            } else if (position == 10) {
                view = mInflater.inflate(R.layout.phone_number_layout, null);
                TextView numberView = (TextView) view
                        .findViewById(R.id.phone_number_view);
                numberView.setText("0");
            } else if (position == 11) {
                view = mInflater.inflate(R.layout.phone_number_delete_layout,
                        null);
            }

            return view;
        }

    }

    PhoneNumberAdapter phoneNumberAdapter = new PhoneNumberAdapter();

    public MyPasswordView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        LayoutInflater.from(context).inflate(
                R.layout.common_password_view, this);

        showNumberLayout = (LinearLayout) findViewById(R.id.llayout);
        // The first four children of the indicator layout are cast to ImageView, and each is
        // tagged with its slot index.
        for (int i = 0; i < 4; i++) {
            imgs[i] = (ImageView) showNumberLayout.getChildAt(i);
            imgs[i].setEnabled(true);
            imgs[i].setTag(i);
        }
        // With an empty password, this leaves all four indicators enabled.
        setHideImageView();

        keypadGridView = (GridView) findViewById(R.id.phone_number);
        keypadGridView.setAdapter(phoneNumberAdapter);
        // A transparent selector, so pressed keys show no grid highlight.
        keypadGridView.setSelector(new ColorDrawable(0));
        keypadGridView
                .setOnItemClickListener(new PhoneNumberItemClickListener());

    }

    /**
     * Marks the first count slots as filled without touching the password. A count above 4 runs
     * past the four-element array and throws.
     */
    public void setShowImageViewCount(int count) {
        for (int i = 0; i < count; i++) {
            imgs[i].setEnabled(false);
        }
    }

    /**
     * For a length of 2, slots 0 and 1 are disabled, then the second loop enables slots 3 and 2.
     */
    public void setHideImageView() {
        int count = getPassword().length();
        for (int i = 0; i < count; i++) {
            imgs[i].setEnabled(false);
        }
        for (int i = 0; i < 4 - count; i++) {
            imgs[3 - i].setEnabled(true);
        }
    }


    private void changePasswrod(String number) {
        String password = getPassword();
        // Once four digits are held, further key presses are ignored until the input is cleared.
        if (TextUtils.isEmpty(password) || password.length() < 4) {
            setPassword(password + number);
            setHideImageView();

            // the local still holds the previous value, so this fires on the fourth digit
            if (password.length() == 3) {
                // The field, not the local, holds all four digits here. The listener is called
                // without a null check, so it has to be set before a fourth digit is typed.
                onPasswordInputCompleteListener.OnComPlete(this.password);

                // Clearing is delayed by 100 ms and routed through the handler, so the fourth
                // indicator shows briefly and the reset happens in handleMessage rather than on
                // the worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    }
                }).start();

            }
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs
     * this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cleanAllPassword();
        }
    };

    private void deletePassword() {
        String password = getPassword();
        // Drops the last digit; for example, "123" becomes "12". An empty password is left
        // unchanged.
        if (!TextUtils.isEmpty(password) || password.length() > 0) {
            password = password.substring(0, password.length() - 1);
            setPassword(password);
            setHideImageView();
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Resets both the stored digits and all four indicators. The handler calls this after a PIN is
     * completed.
     */
    public void cleanAllPassword() {
        setPassword("");
        setHideImageView();
    }

}
