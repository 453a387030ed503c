/*
 * Callback that receives the ShareBean once the debug dialog is dismissed.
 */
package com.velreren.share.debug;

import org.velreren.android.corejar.deliver.share.ShareBean;

public interface ShareDebugCallback {

    void onShareBeanUpdated(ShareBean shareBean);

}
