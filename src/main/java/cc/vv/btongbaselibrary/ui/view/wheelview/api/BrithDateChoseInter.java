package cc.vv.btongbaselibrary.ui.view.wheelview.api;

import java.util.Date;

/**
 * 日期选择结果回调
 */
public interface BrithDateChoseInter {

    /**
     * The date picked when the sure button was pressed; null if the wheels never reported one.
     */
    void resultData(Date date);
}
