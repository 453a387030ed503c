package com.velreren.financesdk.forpay.cardscan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.iqiyi.finance.bankcardscan.helper.ScanHelper;
import com.velreren.financesdk.forpay.base.config.PayContextManager;

/**
 * Opens the bank card scanner (the camera screen of the card scan library) for a card number
 * page; the scanner answers request 10000 with the number ("extra.number") and the card's picture
 * ("extra.bitmap").
 */
public class CardScanUtils {

    public static final int REQUEST_SCAN = 10000;

    private static final String CAPTURE_ACTIVITY = "com.iqiyi.finance.bankcardscan.ui.CaptureActivity";

    private CardScanUtils() {
    }

    /** The device has a camera and the app holds the scanner screen. */
    public static boolean isSupported() {
        Context context = PayContextManager.getInstance().context;
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return false;
        }
        return pm.resolveActivity(scanIntent(context), 0) != null;
    }

    /** The scanner shows the user's real name and signs its recognition with the access token. */
    public static void startScan(Fragment fragment, String realName, String accessToken) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        // The scanner closes at once without its host bridge.
        if (ScanHelper.getInstance() == null) {
            ScanHelper.setInstance(new PayScanHelper());
        }
        Intent intent = scanIntent(fragment.getContext());
        intent.putExtra("extra.real_name", realName);
        intent.putExtra("extra.access_token", accessToken);
        fragment.startActivityForResult(intent, REQUEST_SCAN);
    }

    private static Intent scanIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), CAPTURE_ACTIVITY));
        return intent;
    }
}
