/*
 * Same bare activity shape in the search module: layout resource 0, no view holder object, and an
 * empty baseOnClick for all click ids.
 */
package cc.vv.btong.module_globalsearch;

import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;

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
    protected void baseOnClick(int id) {

    }
}
