/*
 * Declares injection entry points for an Activity, a View, any object paired with a view, and both
 * framework and support Fragments; the two Fragment variants return a View.
 */
package cc.vv.lklibrary.anno.inter;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface LayoutInjectInter {
    public void inject(Activity mActivity);
    public void inject(View view);
    public void inject(Object target,View v);
    public View inject(Fragment mFragment,LayoutInflater inflater,ViewGroup container);
    public View inject(android.support.v4.app.Fragment mFragment, LayoutInflater inflater, ViewGroup container);
}
