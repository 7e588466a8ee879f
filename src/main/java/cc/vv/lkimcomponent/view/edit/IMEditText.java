/*
 * EditText that filters pasted and typed text through the emoji parsers. On paste it reads the
 * clipboard itself, parses it, trims it to the remaining room under the layout's maxLength, and
 * appends the converted result instead of running the default paste. Soft-keyboard input is routed
 * through IMInputConnection, which converts committed text before it reaches the field.
 */
package cc.vv.lkimcomponent.view.edit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cc.vv.lkimcomponent.view.emoji.EmojiParser;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

/**
 * 功能描述：自定义的eidttext用来处理粘贴问题
 * <p>
 * 思路：用来处理粘贴,可能携带表情的问题
 */
public class IMEditText extends AppCompatEditText
{
    /** 粘贴菜单项id */
    private final int ID_PASTE =  android.R.id.paste;
    /**
     * Namespace used to read the standard maxLength attribute from the layout XML.
     */
    private final String androidTag = "http://schemas.android.com/apk/res/android";
    /** 粘贴时不能超出最大值 */
    private int mMaxLength = 0;

    public IMEditText(Context context)
    {
        super(context);
    }

    public IMEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(attrs != null)
        {
            // With no maxLength attribute this stays 0, so remainLength is never positive and
            // paste trimming never applies.
            mMaxLength = attrs.getAttributeIntValue(androidTag,"maxLength", 0);
        }
    }

    public IMEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if(attrs != null)
        {
            mMaxLength = attrs.getAttributeIntValue(androidTag,"maxLength", 0);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        if(id == ID_PASTE)
        {
            int remainLength = mMaxLength;//剩余可粘贴长度
            String content = getText().toString();
            if(!TextUtils.isEmpty(content))
            {
                // Example: maxLength 10 with 4 characters present leaves 6.
                remainLength = mMaxLength - content.length();
            }

            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null && cmb.getText() != null)
            {
                String copyContent = cmb.getText().toString();
                // Length is measured after parsing, so the limit applies to the parsed form rather
                // than the raw clipboard text.
                copyContent = EmojiParser.getInstance().parseEmoji(copyContent);
                int copyLength = copyContent.length();
                // Trimming happens only when there is room left and the parsed paste is longer
                // than that room; otherwise the whole paste is appended.
                if(!TextUtils.isEmpty(copyContent) && remainLength>0 && copyLength>remainLength)
                {
                    // Continuing the example, a 9-character paste is cut to its first 6
                    // characters.
                    copyContent = copyContent.subSequence(0, remainLength).toString();
                    // 去除尾部不完整的表情
                    int markerStart = copyContent.lastIndexOf("[e]");
                    if(markerStart > 0)
                    {
                        int markerEnd = copyContent.indexOf("[/e]",markerStart);
                        // indexOf returns -1 when no closing marker follows, so a cut-off emoji is
                        // dropped from its opening marker onward.
                        if(markerEnd < markerStart)
                        {
                            copyContent = copyContent.substring(0,markerStart);
                        }
                    }
                }
                this.append(ParseEmojiOperate.getInstance().parseConvertEmoji(copyContent,20));
            }
            // Returning false after appending prevents the framework paste from inserting the
            // clipboard a second time.
            return false;
        }

        return super.onTextContextMenuItem(id);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        //将EditText的InputConnection作为 InputConnectionWrapper的范本,我们对返回的InputConnection进行包装处理就好了
        InputConnection rootInputConnection = super.onCreateInputConnection(outAttrs);
        // Passing false for mutable marks the wrapped connection as not changeable through the
        // wrapper.
        return new IMInputConnection(rootInputConnection,false);
    }
}
