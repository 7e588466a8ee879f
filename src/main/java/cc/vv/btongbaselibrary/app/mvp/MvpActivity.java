/*
 * Activity base that creates its presenter in initView, after the parent's initView, and gives it
 * this activity as both context and attached view. The presenter is detached in onDestroy, after
 * the parent's onDestroy; when initPresenter returns null, both steps are skipped.
 */
package cc.vv.btongbaselibrary.app.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;

/**
 * Name           : MvpActivity
 */
public abstract class MvpActivity<T extends BasePresenter> extends BTongNewBaseActivity {
    public T mPresenter;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mPresenter = initPresenter();
        if (null != mPresenter) {
            mPresenter.setContext(this);
            mPresenter.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            mPresenter.detach();
        }
    }

    public abstract T initPresenter();

}
