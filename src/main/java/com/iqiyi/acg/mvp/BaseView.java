/*
 * Generic contract for receiving a view of type T.
 */
package com.iqiyi.acg.mvp;

public interface BaseView<T> {
    void setView(T view);
}
