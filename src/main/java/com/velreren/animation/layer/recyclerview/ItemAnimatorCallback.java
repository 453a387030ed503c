/*
 * Four hooks for announcing that an add or remove animation is starting for a holder; the
 * WithListener forms also pass a ViewPropertyAnimatorListener.
 */
package com.velreren.animation.layer.recyclerview;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface ItemAnimatorCallback {
    void dispatchRemoveStarting(RecyclerView.ViewHolder holder);

    void dispatchRemoveStartingWithListener(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void dispatchAddStarting(RecyclerView.ViewHolder holder);

    void dispatchAddStartingWithListener(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
