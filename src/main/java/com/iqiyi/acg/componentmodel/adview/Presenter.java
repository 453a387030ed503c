/*
 * Presenter contract with start, bind of an entity, and enter, exit and reset lifecycle callbacks.
 */
package com.iqiyi.acg.componentmodel.adview;

public interface Presenter<T> {
    void start();

    void bind(T entity);

    interface LifecycleCallback {

        void onEnter();

        void onExit();

        void onReset();

    }
}
