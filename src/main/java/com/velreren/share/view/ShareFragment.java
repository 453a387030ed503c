package com.velreren.share.view;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The share panel as a page for a landscape screen (ShareBizHelper's landscape panel, the module's
 * actions 114/115/122): the channel grid of VipShareFragment in its dark look, as a landscape
 * player shows it.
 */
public class ShareFragment extends VipShareFragment {

    public static ShareFragment newInstance(ShareBean shareBean, boolean isLandscape) {
        return withArguments(new ShareFragment(), shareBean, false, isLandscape);
    }
}
