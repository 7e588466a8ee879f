package cc.vv.btongbaselibrary.ui.view.wheelview.api;

/**
 * 滚轮选中回调: called once the wheel has settled on an item after the user scrolled it.
 */
public interface OnItemSelectedCallback {

    void onItemSelected(int index);
}
