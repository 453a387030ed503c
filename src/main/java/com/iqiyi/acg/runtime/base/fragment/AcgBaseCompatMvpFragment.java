/*
 * Base fragment that gets a presenter from getPresenter in onCreate, binds it to this fragment's
 * lifecycle, optionally attaches this fragment as its view, and detaches and clears it in
 * onDestroy. A null presenter skips all of this, so the field stays null and subclass code using
 * it must check for null.
 */
package com.iqiyi.acg.runtime.base.fragment;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;

public abstract class AcgBaseCompatMvpFragment<T extends AcgBaseMvpPresenter> extends
        AcgBaseCompatFragment implements PresenterHost<T> {
    protected T presenter;

    public boolean shouldAttachView() {
        return true;
    }

    @CallSuper
    @MainThread
    protected void bindPresenterLifecycle(@NonNull Lifecycle lifecycle) {
        // The presenter receives this fragment as its lifecycle owner and is added as an observer,
        // so it follows the fragment's lifecycle events.
        presenter.setLifecycleOwner((android.arch.lifecycle.LifecycleOwner) this);
        //noinspection RestrictedApi
        lifecycle.addObserver(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (presenter != null) {
            bindPresenterLifecycle(getLifecycle());
            // Returning false keeps the lifecycle binding but skips attachView.
            if (shouldAttachView()) {
                ((AcgBaseMvpPresenter) presenter).attachView((PresenterHost) this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The field is cleared after detachView, so subclass code running after
            // super.onDestroy sees null.
            presenter.detachView();
            presenter = null;
        }
    }
}
