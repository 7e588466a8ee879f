package cc.vv.btong.module.bt_work.inter;

/**
 * 类描述：View 长按回调事件
 */
public interface OptionViewInter {
    /*
    View长按触发事件
    position：当前项
     */
    void optionView(int position);
}
