package com.iqiyi.finance.commonforpay.base;

import android.view.View;

/**
 * 对"可被代理的"view进行“生命周期”的监听。
 */

public interface ViewLifecycleObserver<V extends View> {


    /**
     * view已经被初始化<br>
     *
     */
    void onViewCreated(V v);
}
