package org.velreren.video.module.fingerprint.exbean;

/**
 * What a caller of the fingerprint module's request (action 104) hears: the device fingerprint
 * (dfp) once it is fetched, or why it could not be.
 */
public interface FingerPrintCallBack {
    void onSuccess(String fingerPrint);

    void onFailed(String message);
}
