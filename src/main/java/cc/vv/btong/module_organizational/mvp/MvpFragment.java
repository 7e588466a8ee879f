/*
 * Fragment counterpart of MvpActivity: the presenter is created and attached in onCreate with the
 * host context from getContext(), and detached in onDestroy. A null presenter from initPresenter
 * skips both steps.
 */
package cc.vv.btong.module_organizational.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;

/**
 * description：自定义的Mvp  Fragment基类
 */

public abstract class MvpFragment<T extends BasePresenter> extends BTongNewBaseFragment {
    //获取当前Fragment对应的Presenter对象
    public T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化Presenter
        mPresenter = initPresenter();
        if (mPresenter != null) {
            //初始化Presenter,关联View
            mPresenter.setContext(getContext());
            mPresenter.attach(this);
        }
    }

    //获取对应的泛型实例
    public abstract T initPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}
