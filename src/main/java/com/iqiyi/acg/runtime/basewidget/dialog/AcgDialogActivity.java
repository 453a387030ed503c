package com.iqiyi.acg.runtime.basewidget.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The see-through screen that hosts the queued dialogs of AcgDialogManager, one at a time; it
 * closes when no dialog is left.
 */
public class AcgDialogActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        AcgDialogManager.INSTANCE.attach(this);
    }

    @Override
    protected void onDestroy() {
        AcgDialogManager.INSTANCE.detach(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
