/*
 * Wraps either a View or an Activity and finds views by id inside it, and can first narrow the
 * search to a parent view.
 */
package cc.vv.lklibrary.anno.operate;

import android.app.Activity;
import android.view.View;

public class ViewFindOperate {
    private View mView;
    private Activity mActivity;


    public ViewFindOperate(View view) {
        mView = view;
    }

    public ViewFindOperate(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each constructor sets only one of the two fields, so the lookup goes to whichever was given
     * and returns null if that one was null.
     */
    public View findViewById(int id) {
        return mView != null ? mView.findViewById(id) : (mActivity != null ? mActivity.findViewById(id) : null);
    }

    public View findViewById(int id,int parentId) {
        // A parentId of 0 or less, or a parent that is not found, falls back to a search of the
        // whole tree; if the parent is found but does not contain the id, the result is null and
        // the whole tree is not searched.
        View view = parentId>0?findViewById(parentId):null;
        return view!=null?view.findViewById(id):findViewById(id);
    }
}
