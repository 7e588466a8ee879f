/*
 * Callback receiving the picked dialog row position and a selectFun value.
 */
package cc.vv.btong.module.bt_work.inter;

/**
 * 类描述：自定义dialog回调
 */
public interface OptionDialogInter {
    void optionDialog(int position, int selectFun);
    /*
     此接口作为用户删除等操作的每一项的回调
     -- position 第几个操作项
     */
}
