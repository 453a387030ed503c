/*
 * Lighter panel callback set covering seek start, hiding, lock changes, mode selection and the
 * right panel.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface SimplePanelListener {
    void onStartToSeek(int distance);

    void onPanelHidden();

    void onPanelLockChanged(boolean lock);

    void onPanelModeSelected(int mode);

    void showRightPanel(int type);
}
