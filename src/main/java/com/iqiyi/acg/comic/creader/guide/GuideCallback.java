/*
 * Notifies when a reader guide appears and when it is dismissed, tapped (true) or skipped (false).
 */
package com.iqiyi.acg.comic.creader.guide;

public interface GuideCallback {
    void onGuideShown();

    void onGuideDismissed(boolean complete);
}
