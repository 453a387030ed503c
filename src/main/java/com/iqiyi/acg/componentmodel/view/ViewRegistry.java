/*
 * Contract exposing a count, a label and a map of views keyed by string.
 */
package com.iqiyi.acg.componentmodel.view;

import android.annotation.TargetApi;
import android.view.View;

import java.util.Map;

public interface ViewRegistry {
    void setCount(int i);

    void setLabel(String s);

    @TargetApi(21)
    Map<String, View> getViewMap();

}
