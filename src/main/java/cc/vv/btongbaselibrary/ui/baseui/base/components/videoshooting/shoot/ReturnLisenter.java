/*
 * Single-method callback with no arguments or result; implementers supply onReturn.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.shoot;

/**
 *
 * 再来一遍监听器
 *
 */

public interface ReturnLisenter {

    void onReturn();
}
