/*
 * Adds a presenter to the base activity: onCreate obtains it from getPresenter, attaches it to the
 * lifecycle and the view, and onDestroy detaches and clears it.
 */
package com.iqiyi.acg.runtime.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class AcgBaseCompatMvpActivity<T extends AcgBaseMvpPresenter> extends AcgBaseCompatActivity implements PresenterHost<T> {

    public T mPresenter;

    @CallSuper
    @MainThread
    protected void bindPresenterLifecycle(@NonNull Lifecycle lifecycle) {
        // Must run after mPresenter is assigned; onCreate calls it only when getPresenter returned
        // non-null.
        mPresenter.setLifecycleOwner(this);
        lifecycle.addObserver(mPresenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Base setup runs first, so the presenter attaches to a fully initialized activity.
        super.onCreate(savedInstanceState);

        mPresenter = getPresenter();
        if (mPresenter != null) {
            bindPresenterLifecycle(getLifecycle());
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }
}
