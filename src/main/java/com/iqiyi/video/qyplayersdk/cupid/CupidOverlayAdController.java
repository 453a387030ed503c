/*
 * Overlay ad controller over an AdsPlaybackListener: it learns when an overlay is shown, with
 * code, code type and subtype, takes overlay views and layout info, and shows, hides, resumes or
 * clears the overlay.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.AdLayoutHolder;

public interface CupidOverlayAdController extends CupidAdController<AdsPlaybackListener> {
    void onOverlayAdShown(int code, String codeType, int bizSubType);

    void addOverlayView(View view, RelativeLayout.LayoutParams params);

    void setOverlayPlayInfo(AdLayoutHolder playInfo);

    void setOverlayVisible(boolean visible);

    void hideOverlay();

    void showOverlay();

    void resumeOverlay();

    void clearOverlay();
}
