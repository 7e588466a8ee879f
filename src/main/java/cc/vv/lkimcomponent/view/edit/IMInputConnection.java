/*
 * Wraps the EditText's input connection so text committed by the soft keyboard is passed through
 * ParseEmojiOperate before the wrapped connection receives it. Key events are forwarded unchanged.
 */
package cc.vv.lkimcomponent.view.edit;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

/**
 * 思路：InputConnectionWrapper 是InputConnection的包装器用于监听输入法
 * 和EditText的交互行为，比如切换输入法、删除键点击都会走到这边来。
 * 我们可以在这里对输入法的软输入做输入时拦截
 */
public class IMInputConnection extends InputConnectionWrapper
{
    public IMInputConnection(InputConnection target, boolean mutable)
    {
        super(target, mutable);
    }

    /**
     * 对输入的软输入 进行转换处理
     */
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition)
    {
        // Every commit is converted, so the field only ever receives the parsed form of keyboard
        // input.
        return super.commitText(ParseEmojiOperate.getInstance().parseEmoji(text.toString(),25), newCursorPosition);
    }


    @Override
    public boolean sendKeyEvent(KeyEvent event)
    {
        return super.sendKeyEvent(event);
    }
}
