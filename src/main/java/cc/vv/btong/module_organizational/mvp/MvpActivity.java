/*
 * Activity base that ties an MVP presenter to the screen's lifecycle. initView asks the subclass
 * for a presenter and gives it this activity as both context and view, and onDestroy detaches it.
 * A null presenter is allowed and skips both steps.
 */
package cc.vv.btong.module_organizational.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;

/**
 * description：自定义的Mvp  Activity基类
 */

public abstract class MvpActivity<T extends BasePresenter> extends BTongNewBaseActivity {
    //获取当前Activity对应的Presenter对象
    public T mPresenter;

    //初始化view
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // super.initView runs before the presenter is created, so mPresenter is still null during
        // the parent's setup.
        super.initView(savedInstanceState);
        //初始化Presenter
        mPresenter = initPresenter();
        if (mPresenter != null) {
            //初始化Presenter,关联View
            mPresenter.setContext(this);
            mPresenter.attach(this);
        }
    }

    //获取对应的泛型实例
    public abstract T initPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}
