/*
 * Contract for an ad view that is placed into a parent ViewGroup, by index or by attaching, and
 * reports shown, closed, error and click events.
 */
package com.iqiyi.acg.componentmodel.adview;

import android.view.ViewGroup;

public interface AdContainer {
    boolean insertAt(ViewGroup targetView, int index);
    void setOnADCallback(AdCallback callback);


    interface AdCallback{
        void onAdShown();
        void onAdClosed();
        void onAdError(String msg);
        void onAdClick();
    }

    void attachTo(ViewGroup parent);
    void setVisibility(int visibility);
}
