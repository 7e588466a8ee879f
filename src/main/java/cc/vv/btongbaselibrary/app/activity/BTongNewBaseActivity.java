package cc.vv.btongbaselibrary.app.activity;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.util.BTResourceUtil;

/**
 * A base activity whose layout comes from initLayoutRes and whose views are bound, by id name, to the
 * fields of the holder initViewHolderObject gives; clicks on non-private holder fields reach baseOnClick.
 */
public abstract class BTongNewBaseActivity<T extends PublicViewHolder> extends BTongBaseActivity {

    protected T mViewHolder;


    @Override
    protected void initContentView() {
        int layoutRes = initLayoutRes();
        // placeholder screens give no layout (0) and keep the empty window
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
        T viewHolder = initViewHolderObject();
        if (viewHolder != null) {
            mViewHolder = viewHolder;
            BTResourceUtil.getInstance().initViewHolderResource(this, viewHolder, new BTResourceUtil.ViewEventInterface() {
                @Override
                public void viewOnClick(int clickId) {
                    baseOnClick(clickId);
                }
            });
        }
    }

    /**
     * 设置界面所要显示的布局
     */
    protected abstract int initLayoutRes();

    /**
     * 输入资源定位类
     */
    protected abstract T initViewHolderObject();

    protected abstract void baseOnClick(int viewId);
}
