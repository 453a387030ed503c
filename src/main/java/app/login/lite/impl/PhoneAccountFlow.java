/*
 * Base for a phone account flow bound to a PhoneAccountActivity. Subclasses implement lifecycle
 * hooks and map result intents to status codes. The static factory builds a flow for a given
 * activity.
 */
package app.login.lite.impl;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public abstract class PhoneAccountFlow {

    /**
     * No initializer, so this is 0. None of these constants is final, so a reassignment anywhere
     * changes them for every flow.
     */
    public static int STATUS_NONE;
    public static int STATUS_PENDING = 1;
    public static int STATUS_DONE = 2;

    public static int REQUEST_CODE = 101;

    /**
     * Null until assigned, so callers must set it before creating flows through it.
     */
    public static Factory factory;

    protected PhoneAccountActivity activity;
    protected boolean finished;

    public abstract int resolveResult(Intent data);

    public abstract void onStart();

    public abstract void onActivityResult(int resultCode, int i, Intent data);

    public abstract int resolveNextStep(Intent data);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public interface Factory {
        PhoneAccountFlow create(PhoneAccountActivity activity);
    }
}
