package cc.vv.lkimcomponent.view.inter;

import android.widget.EditText;

/**
 * Receives SendView events. Items that keep their state call the two-argument trigger with their
 * new selected state. Other items call the one-argument trigger.
 */
public interface SendViewInter {

    /**
     * 触发事件类型
     * @param type
     */
    void triggerEventType(int type);

    /**
     * 触发事件类型
     * @param type
     * @param isClick
     */
    void triggerEventType(int type, boolean isClick);

    /**
     * 操作文本
     * @param operateEnum
     * @param operateET
     * @param txtContent
     */
    void operateTxt(TxtOperateEnum operateEnum, EditText operateET, CharSequence txtContent);

}
