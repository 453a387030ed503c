package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * Presenter of the page that recommends fingerprint pay after a payment; the page enrols the
 * fingerprint and reports the result itself.
 */
public interface IFingerprintRecommandPresenter {
}
