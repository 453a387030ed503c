/*
 * Supplies a map from string keys to Views, annotated for API 21.
 */
package com.iqiyi.acg.communitycomponent.community;

import android.annotation.TargetApi;
import android.view.View;

import java.util.Map;

public interface SharedViewProvider {
    @TargetApi(21)
    Map<String, View> getSharedViews();
}
