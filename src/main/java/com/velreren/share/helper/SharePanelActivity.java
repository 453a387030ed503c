/*
 * Runs a share handed over in the launch intent: it reads the ShareBean, turns on automatic
 * sharing, makes itself the bean's context and passes the bean to ShareModule; without a bean it
 * closes at once.
 */
package com.velreren.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.ShareModule;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class SharePanelActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation, so closing this activity does not animate.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // ShareModule.showDialog sends the share as a ShareBean "bean" in the "bundle" extra.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            ShareBean shareBean = bundle == null ? null : (ShareBean) bundle.getParcelable("bean");
            if (shareBean == null) {
                finish();
                return;
            } else {
                ShareBizHelper.setAutoShare(true);
                // Replaces any context the sender set, so the share runs against this activity.
                shareBean.context = this;
                ShareModule.get().share(shareBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
