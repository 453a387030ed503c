/*
 * Receives page load progress and title updates from a QYWebContainer.
 */
package com.iqiyi.webcontainer.interactive;

public interface WebContainerCallback {

    void onProgressChanged(QYWebContainer container, int newProgress);

    void onTitleChanged(QYWebContainer container, String title);

}
