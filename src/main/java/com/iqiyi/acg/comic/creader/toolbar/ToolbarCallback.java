/*
 * Operations a reader toolbar can request from its host: toolbar visibility and back handling,
 * feature checks, anchor and night mode, loading state, the current item and its position, view
 * refresh, and guide display.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.view.View;

import com.iqiyi.acg.comic.creader.guide.GuideCallback;
import com.iqiyi.dataloader.beans.ReaderItemData;

public interface ToolbarCallback {
    void hideToolbars();
    void toggleToolbars();
    void setToolbarsVisible(boolean visible);
    void onBackPressed();

    boolean hasFeature(String feature);
    boolean hasFeatureOrDefault(String feature, boolean defaultValue);

    void setAnchorView(View anchorView);
    void setNightMode(boolean on);

    void setLoading(boolean loading);

    void setCurrentItem(ReaderItemData data, int position);

    void refreshView();

    void showGuide(GuideCallback callback);

    void showGuideIf(boolean show, GuideCallback callback);
}
