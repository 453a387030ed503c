/*
 * Keeps the attached view and a LifecycleOwner for a presenter that observes a lifecycle.
 * onDestroy drops both references, and bindAutoDispose works only after setLifecycleOwner and
 * before destroy.
 */
package com.iqiyi.acg.runtime.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.rx.RxLifecycleUtils;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * 自定义专属于工程中的Presenter对象
 */
public abstract class AcgBaseMvpPresenter<T extends PresenterHost> implements IPresenter {
    protected T view;

    private LifecycleOwner lifecycleOwner;
   /**
    * The view stays held until detachView or onDestroy clears it.
    */
   public void attachView(T v){
        view = v;
    }

    public void detachView(){
        view = null;
    }

    @Override
    @CallSuper
    @MainThread
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    @CallSuper
    @MainThread
    public void onDestroy(@NonNull LifecycleOwner owner) {
        view = null;
        lifecycleOwner = null;
    }

    @Override
    @CallSuper
    @MainThread
    public void onLifecycleChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {

    }

    public void setLifecycleOwner(LifecycleOwner owner){
        lifecycleOwner=owner;
    }
    /**
     * Throws a NullPointerException when no owner was set or after onDestroy cleared it; otherwise
     * it ties streams to that owner's lifecycle.
     */
    public <R> AutoDisposeConverter<R> bindAutoDispose() {
        LifecycleOwner owner = lifecycleOwner;
        if (owner == null) {
            throw new NullPointerException("lifecycleOwner == null");
        }
        return RxLifecycleUtils.bindLifecycle(owner);
    }

}
