/*
 * A PhoneAccountFlow that does nothing. It keeps the activity it is given and reports STATUS_NONE
 * from both resolve methods. Every lifecycle and activity-result callback is ignored.
 */
package app.login.lite.impl;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class DefaultPhoneAccountFlow extends PhoneAccountFlow {

    public DefaultPhoneAccountFlow(PhoneAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * STATUS_NONE has no initializer, so this returns 0 unless that static field is reassigned.
     */
    @Override
    public int resolveResult(Intent data) {
        return STATUS_NONE;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int resultCode, int i, Intent data) {

    }

    @Override
    public int resolveNextStep(Intent data) {
        return STATUS_NONE;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

}
