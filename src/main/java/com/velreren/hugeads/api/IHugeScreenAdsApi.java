/*
 * Declares a module API whose interface and four methods carry numeric ids through annotations,
 * each method marked GET. It supplies an ad controller, a full-screen video view built from an
 * activity, gesture and click listeners, a runnable and a bundle, that video's play time, and
 * whether splash floating pop data exists.
 */
package com.velreren.hugeads.api;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velreren.ads.controller.SkinProvider;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;

@ModuleApi(id = 184549376, name = "huge_screen_ads")
public interface IHugeScreenAdsApi {
    @Method(id = 0, type = MethodType.GET)
    SkinProvider getHugeScreenAdsController();

    @Method(id = 1, type = MethodType.GET)
    View getFullscreenVideoUI(FragmentActivity fragmentActivity, GestureDetector.OnGestureListener onGestureListener, View.OnClickListener onClickListener, Runnable runnable, Bundle bundle);

    @Method(id = 2, type = MethodType.GET)
    int getFullscreenVideoPlayTime();

    @Method(id = 3, type = MethodType.GET)
    boolean hasSplashFloatingPopData();
}
