/*
 * Callbacks a panel host receives for seeks, dismissal, captures, type selection and visibility
 * changes.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface PanelListener {

    void onStartToSeek(int distance);

    void onPanelDismissed();

    void captureClick();

    void onPanelTypeSelected(int type);

    void onPanelVisibilityChanged(boolean hiding);


    void showRightPanel(int type);
}
