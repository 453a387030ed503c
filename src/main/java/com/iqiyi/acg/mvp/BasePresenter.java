/*
 * Generic contract for receiving a non-null presenter of type T.
 */
package com.iqiyi.acg.mvp;

import android.support.annotation.NonNull;

public interface BasePresenter<T> {
    void setPresenter(@NonNull T presenter);
}
