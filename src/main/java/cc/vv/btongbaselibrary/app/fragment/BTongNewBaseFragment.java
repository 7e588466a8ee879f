/*
 * Abstract fragment that inflates its layout once from initLayoutRes, keeps that root view for
 * later onCreateView calls, and builds its view holder on first visibility. The holder from
 * initViewHolderObject is stored in mViewHolder and handed, with the host activity, to
 * BTResourceUtil, whose click callbacks are forwarded to baseOnClick. Because the holder is set up
 * before super.onFirstVisible runs, subclass code reached from there can already use mViewHolder.
 */
package cc.vv.btongbaselibrary.app.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.util.BTResourceUtil;

/**
 * Name           : BTongNewBaseFragment
 */
public abstract class BTongNewBaseFragment<T extends PublicViewHolder> extends BTongBaseFragment {
    private View view = null;
    protected T mViewHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only when no cached view exists, so the same View object is returned
        // each time the fragment's view is recreated.
        if (view == null) {
            view = inflater.inflate(initLayoutRes(), container, false);
        }
        try {
            // 复用缓存的view前，先从原父布局中移除
            if(view!=null){
                // A View can have only one parent, so a cached view still attached to an earlier
                // container is detached before being returned.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @CallSuper
    @Override
    protected void onFirstVisible() {
        initViewHolder(initViewHolderObject());
        //先初始化ViewHolder，子类在onFirstVisible中才可以使用
        super.onFirstVisible();
    }

    /**
     * 输入资源定位类
     */
    protected abstract T initViewHolderObject();

    /**
     * 获取view，id相关
     *
     * @param viewHolder 包含id的类
     */
    private void initViewHolder(T viewHolder) {
        // A null holder leaves mViewHolder as it was and skips resource binding and click
        // forwarding.
        if (viewHolder == null) {
            return;
        }
        this.mViewHolder = viewHolder;
        BTResourceUtil.getInstance().initViewHolderResource(getActivity(), viewHolder, new BTResourceUtil.ViewEventInterface() {
            @Override
            public void viewOnClick(int clickId) {
                baseOnClick(clickId);
            }
        });
    }

    protected abstract void baseOnClick(int viewID);

    @Override
    @CallSuper
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 设置Fragment所要显示的布局
     *
     * @return fragment的布局资源
     */
    protected abstract int initLayoutRes();
}
