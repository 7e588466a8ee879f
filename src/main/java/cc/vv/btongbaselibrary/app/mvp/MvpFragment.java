/*
 * Fragment base that creates its presenter in onCreate, passing the fragment's context and the
 * fragment itself, and detaches it in onDestroy. Since onCreate follows onAttach, getContext is
 * available there; a null presenter skips both steps.
 */
package cc.vv.btongbaselibrary.app.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;

/**
 * Name           : MvpFragment
 */
public abstract class MvpFragment<T extends BasePresenter> extends BTongNewBaseFragment {
    public T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        if (null != mPresenter) {
            mPresenter.setContext(getContext());
            mPresenter.attach(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            mPresenter.detach();
        }
    }

    public abstract T initPresenter();

}
