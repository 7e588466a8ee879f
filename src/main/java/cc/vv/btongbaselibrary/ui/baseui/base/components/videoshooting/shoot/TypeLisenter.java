/*
 * Callback pair with no arguments; implementers supply the cancel and confirm handlers.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.shoot;

/**
 *
 * 拍摄类型监听器
 *
 */

public interface TypeLisenter {

    void cancel();

    void confirm();
}
