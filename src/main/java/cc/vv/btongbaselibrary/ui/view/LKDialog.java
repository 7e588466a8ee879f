package cc.vv.btongbaselibrary.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;

/**
 * Centred prompt dialog: an optional title, a message and up to two buttons (left, usually
 * cancel; right, usually confirm). Parts that are not set stay hidden. setView replaces the
 * whole content with the caller's own view. The setters return the dialog, so calls chain.
 */
public class LKDialog extends Dialog {

    /** Share of the screen width the dialog takes. */
    private static final float WIDTH_RATIO = 0.8f;

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvLeft;
    private final TextView tvRight;
    private final View vDivider;
    /** True once the dialog's own layout is in place. */
    private final boolean mBuilt;

    public LKDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_lk, null);
        tvTitle = (TextView) content.findViewById(R.id.tv_lkd_title);
        tvMessage = (TextView) content.findViewById(R.id.tv_lkd_message);
        tvLeft = (TextView) content.findViewById(R.id.tv_lkd_left);
        tvRight = (TextView) content.findViewById(R.id.tv_lkd_right);
        vDivider = content.findViewById(R.id.v_lkd_divider);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * WIDTH_RATIO);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        mBuilt = true;
    }

    /**
     * Once the dialog is built, a content view is shown under the message, keeping title and
     * buttons (setView replaces the whole content instead).
     */
    @Override
    public void setContentView(View view) {
        if (!mBuilt) {
            super.setContentView(view);
            return;
        }
        ViewGroup body = (ViewGroup) tvMessage.getParent();
        body.addView(view, body.indexOfChild(tvMessage) + 1);
    }

    public LKDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public LKDialog setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public LKDialog setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }

    /**
     * @param listener called on a tap; when null a tap just closes the dialog
     */
    public LKDialog setLeftButton(String text, View.OnClickListener listener) {
        bindButton(tvLeft, text, listener);
        return this;
    }

    public LKDialog setLeftButton(int resId, View.OnClickListener listener) {
        return setLeftButton(getContext().getString(resId), listener);
    }

    public LKDialog setRightButton(String text, View.OnClickListener listener) {
        bindButton(tvRight, text, listener);
        return this;
    }

    public LKDialog setRightButton(int resId, View.OnClickListener listener) {
        return setRightButton(getContext().getString(resId), listener);
    }

    /**
     * Shows the given view as the dialog's whole content instead of title, message and buttons.
     */
    public LKDialog setView(View view) {
        super.setContentView(view);
        return this;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        boolean both = tvLeft.getVisibility() == View.VISIBLE && tvRight.getVisibility() == View.VISIBLE;
        vDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
