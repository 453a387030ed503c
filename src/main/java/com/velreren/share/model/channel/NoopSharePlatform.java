/*
 * A channel whose check always passes and whose share step does nothing, so only the common
 * defaults in SharePlatform.share run.
 */
package com.velreren.share.model.channel;

import android.content.Context;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class NoopSharePlatform extends SharePlatform {
    @Override
    protected void doShare(Context context, ShareBean shareBean) {

    }

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        return true;
    }


}
