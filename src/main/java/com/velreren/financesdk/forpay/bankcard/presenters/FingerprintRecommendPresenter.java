package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;

import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandPresenter;

/**
 * Presenter of the fingerprint pay recommendation page, for the screen that shows it.
 */
public class FingerprintRecommendPresenter implements IFingerprintRecommandPresenter {

    private final Activity activity;
    private final IFingerprintRecommandContract.IView view;

    public FingerprintRecommendPresenter(Activity activity, IFingerprintRecommandContract.IView view) {
        this.activity = activity;
        this.view = view;
    }
}
