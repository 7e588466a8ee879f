/*
 * Activity on the shared base activity that supplies layout resource 0 and a null view holder, and
 * does nothing on clicks.
 */
package cc.vv.btong.module_collect;

import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;

/**
 * 元素收藏
 */

public class MainActivity extends BTongNewBaseActivity {

    @Override
    protected int initLayoutRes() {
        return 0;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        return null;
    }

    @Override
    protected void baseOnClick(int viewId) {

    }
}
