/*
 * Decides at construction whether to show the consent dialog, based on the persisted
 * "agree_permission" flag, and exposes the outcome as an AsyncSubject. Agreeing dismisses the
 * dialog, resolves the subject with true and saves the flag; refusing opens a follow-up prompt
 * whose confirm leads back to onAgree. If showing the dialog throws, the subject resolves with
 * true anyway, so true is the only value pushed by this class.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import android.support.v4.app.FragmentManager;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.tracking.AppState;

import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.AsyncSubject;

public class PrivacyAgreementManager implements AgreementListener {
    private FragmentManager fragmentManager;
    /**
     * AsyncSubject delivers only its last value and only after onComplete; onNext on an already
     * completed subject is ignored, so repeated resolution is harmless.
     */
    private AsyncSubject<Boolean> resultSubject = AsyncSubject.<Boolean>create();
    private final AcgBaseCompatActivity activity;
    private final PermissionDialog permissionDialog = new PermissionDialog();

    /**
     *
     * @param activity activity context
     */
    public PrivacyAgreementManager(@NonNull AcgBaseCompatActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.activity = activity;
        if(!isAgreed()) {
            showDialog();
        }
    }

    private Boolean isAgreed(){
        return SettingsStore.getInstance(AppState.context).getBoolean("agree_permission", false);
    }


    private void showDialog(){
        if(activity == null){
            return;
        }

        try {
            // The manager itself is the listener, so button taps arrive at onAgree and onRefuse
            // below.
            permissionDialog.show(activity, this);
        } catch (Exception e){
            e.printStackTrace();
            if(resultSubject != null){
                resultSubject.onNext(true);
                resultSubject.onComplete();
            }
        }
    }

    @Override
    public void onAgree() {
        permissionDialog.dismiss();
        resultSubject.onNext(true);
        resultSubject.onComplete();
        // The flag is written after subscribers have been notified, so isAgreed still reads false
        // while they run.
        SettingsStore.getInstance(AppState.context).putBoolean("agree_permission", true);
    }

    @Override
    public void onRefuse() {
        if(fragmentManager == null){
            return;
        }
        // The permission dialog stays open underneath and only onAgree dismisses it; the prompt's
        // confirm calls onAgree on this manager.
        new UserPromptDialogFragment()
                .setAgreementListener(this)
                .setTouchOutsideCancelable(true)
                .dismissInternal(true)
                .setPriority(2000)
                .setBackCancelable(true)
                .setSkipExitAnimation(true)
                .enqueue2();
    }

    public AsyncSubject<Boolean> getResult(){
        // Covers the case where the constructor skipped the dialog: the stored flag resolves the
        // subject here instead.
        if (isAgreed()) {
            resultSubject.onNext(true);
            resultSubject.onComplete();
        }
        return resultSubject;
    }

}
