/*
 * Checks whether a ViewGroup is supported, then attaches to it.
 */
package com.iqiyi.acg.componentmodel.adview;

import android.view.ViewGroup;

public interface ContainerHandler {
    boolean canHandle(ViewGroup cast);

    void attach(ViewGroup cast);
}
