/*
 * Decides whether to show each of three one-time reader guides. The flags in ReaderConfig are the
 * in-memory record, and the SettingsStore keys hold the persisted copy. Each show method does
 * nothing when the callback or the view is null. Otherwise, if its flag is still true, it clears
 * the flag, stores false, and has ReaderGuideView inflate the matching layout. Only the portrait
 * guide calls back when it is not shown, and hideGuide detaches the view so later calls return
 * early.
 */
package com.iqiyi.acg.comic.creader.guide;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderConfig;

/**
 * Description : 漫画阅读器引导
 */

public class GuideController {
    private static final String TAG = "Reader/" + GuideController.class.getSimpleName();

    /**
     * 视图类
     */
    private ReaderGuideView guideView;
    /**
     * Used only to reach SettingsStore.
     */
    private Context context;

    public GuideController(Context context, ReaderGuideView guideView) {
        this.context = context;
        this.guideView = guideView;
    }

    /**
     * 竖屏阅读引导
     */
    public void showPortraitGuide(GuideCallback mCallback) {
        if (mCallback != null && guideView != null) {
            // The flag is cleared and saved before the guide is shown, so it is not shown again
            // even if the guide is never tapped. The deferred variant calls onGuideShown before
            // the view becomes visible.
            if (ReaderConfig.firstPortraitMode) {
                ReaderConfig.firstPortraitMode = false;
                SettingsStore.getInstance(context).putBoolean("isFirstPortraitMode", false);
                guideView.showGuideDeferred(mCallback, R.layout.view_reader_guide_portrait_scroll_double_layer);
            } else if (guideView.getVisibility() != View.VISIBLE) {
                mCallback.onGuideDismissed(false);
            }
        }
    }

    /**
     * 到达章末拖拽引导
     */
    public void showDragToLoadGuide(GuideCallback mCallback) {
        if (mCallback != null && guideView != null) {
            if (ReaderConfig.firstToEndOfEpisode) {
                ReaderConfig.firstToEndOfEpisode = false;
                SettingsStore.getInstance(context).putBoolean("isFirstToEndOfEpisode", false);
                guideView.showGuide(mCallback, R.layout.view_reader_guide_drag_to_load);
            }
        }
    }

    /**
     * 下拉刷新引导
     */
    public void showPullToRefreshGuide(GuideCallback mCallback) {
        if (mCallback != null && guideView != null) {
            if (ReaderConfig.firstSwitchEpisode) {
                ReaderConfig.firstSwitchEpisode = false;
                SettingsStore.getInstance(context).putBoolean("isFirstSwitchEpisode", false);
                guideView.showGuide(mCallback, R.layout.view_reader_guide_pull_to_refresh);
            }
        }
    }

    /**
     * Setting the reference to null makes every later show call and a second hideGuide do nothing.
     */
    public void hideGuide() {
        if (guideView != null) {
            guideView.dismissGuide();
            guideView = null;
        }
    }
}
