/*
 * Callback pair through which the agreement dialogs report the user's agree or refuse choice.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

public interface AgreementListener {
    void onAgree();
    void onRefuse();
}
