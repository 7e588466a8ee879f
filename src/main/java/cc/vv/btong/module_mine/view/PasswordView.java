package cc.vv.btong.module_mine.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The four-digit password entry of MyPasswordView with a listener that hears each change and
 * the completed entry. Digits come from the built-in keypad or from a keyboard (soft or
 * hardware) while the view has focus.
 */
public class PasswordView extends MyPasswordView {

    /**
     * Hears the typed password.
     */
    public interface PasswordListener {
        /** Called after every digit typed or deleted, with the password so far. */
        void passwordChange(String password);

        /** Called when the fourth digit is typed; getPassword() then returns all four. */
        void passwordComplete();

        /**
         * Called when Enter (or the keyboard's done action) is pressed.
         *
         * @param password the password so far
         * @param isEnter  true: it came from the Enter key or done action
         */
        void keyEnterPress(String password, boolean isEnter);
    }

    /** Keypad positions: 0-8 are digits 1-9, 10 is 0 and 11 deletes. */
    private static final int POSITION_ZERO = 10;
    private static final int POSITION_DELETE = 11;

    private PasswordListener mListener;

    public PasswordView(Context context) {
        super(context);
        init();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnPasswordInputCompleteListener(new OnPasswordInputCompleteListener() {
            @Override
            public void OnComPlete(String password) {
                if (mListener != null) {
                    mListener.passwordComplete();
                }
            }
        });
        setFocusableInTouchMode(true);
    }

    public void setPasswordListener(PasswordListener listener) {
        mListener = listener;
    }

    /**
     * Empties the entry.
     */
    public void clearPassword() {
        cleanAllPassword();
    }

    @Override
    public void setPassword(String password) {
        boolean changed = !password.equals(getPassword());
        super.setPassword(password);
        if (changed && mListener != null) {
            mListener.passwordChange(password);
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c >= '0' && c <= '9') {
                        press(c == '0' ? POSITION_ZERO : c - '1');
                    }
                }
                return true;
            }

            @Override
            public boolean performEditorAction(int editorAction) {
                enter();
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                for (int i = 0; i < Math.max(1, beforeLength); i++) {
                    press(POSITION_DELETE);
                }
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            int digit = keyCode - KeyEvent.KEYCODE_0;
            press(digit == 0 ? POSITION_ZERO : digit - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            press(POSITION_DELETE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            enter();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void enter() {
        if (mListener != null) {
            mListener.keyEnterPress(getPassword(), true);
        }
    }

    /**
     * Acts as a tap on the keypad cell at the position.
     */
    private void press(int position) {
        keypadGridView.performItemClick(null, position, position);
    }
}
