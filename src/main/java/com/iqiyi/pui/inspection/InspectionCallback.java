package com.iqiyi.pui.inspection;

/**
 * Callback invoked in place of the built-in inspection page when the server
 * reports that verification is required.
 */
public interface InspectionCallback {

    /**
     * Called instead of opening the built-in inspection page.
     */
    void onDone();
}
