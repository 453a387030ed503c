package com.velreren.share.helper;

import android.app.Activity;
import android.os.Bundle;

import org.velreren.share.bean.ShareParams;

public class SharePanelActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish removes the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ShareParams shareParams = getIntent().getParcelableExtra("bean");
            // Without a "bean" extra there is nothing to share, so the screen closes at once.
            if (shareParams == null) {
                finish();
                return;
            } else {
                ShareStatisticsHelper.setPanelMode(true);
                ShareStatisticsHelper.share(this,shareParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
