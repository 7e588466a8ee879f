/*
 * A LinearLayoutManager whose canScrollVertically always returns false, so a RecyclerView using it
 * never scrolls vertically on its own.
 */
package cc.vv.btong.module_organizational.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class NotScrollLinearLayoutManager extends LinearLayoutManager {

    public NotScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
