/*
 * Turns each permission asked for into an Observable answer, concatenates the answers in input
 * order, and folds them into one boolean. The headless fragment is state shared across calls: it
 * holds a pending subject for each permission still awaiting the system's answer. A later request
 * for the same permission subscribes to that subject and does not show a second dialog.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through RxPermissionsFragment, a headless fragment added to the
 * activity: request emits once, true when every permission asked for is granted. Permissions
 * already granted (or on Android before 6.0) answer at once; the others are asked for together in
 * one system dialog and answer when the fragment hears the result.
 */
public class PermissionHelper {
    /**
     * This is the fragment's tag, used to find the fragment already added to the activity, so that
     * each activity keeps one.
     */
    private static final String TAG = "RxPermissionsFragment";

    private final Activity activity;

    public PermissionHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return Observable.just(true);
        }
        // buffer(permissions.length) gathers every answer into one list before map runs. For
        // example, with three permissions of which one is denied, the single emission is false.
        return requestEach(permissions).buffer(permissions.length).map(infos -> {
            for (PermissionInfo info : infos) {
                if (!info.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    private Observable<PermissionInfo> requestEach(String[] permissions) {
        // Before Android 6.0, permissions are granted at install time, so every one answers true
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            List<Observable<PermissionInfo>> granted = new ArrayList<>(permissions.length);
            for (String permission : permissions) {
                granted.add(Observable.just(new PermissionInfo(permission, true, false)));
            }
            return Observable.concat(granted);
        }
        RxPermissionsFragment fragment = getFragment();
        List<Observable<PermissionInfo>> answers = new ArrayList<>(permissions.length);
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (fragment.isGranted(permission)) {
                answers.add(Observable.just(new PermissionInfo(permission, true, false)));
            } else if (fragment.isRevoked(permission)) {
                answers.add(Observable.just(new PermissionInfo(permission, false, false)));
            } else {
                PublishSubject<PermissionInfo> subject = fragment.getPendingSubject(permission);
                // Only permissions without a pending subject go into toAsk, so a permission
                // already being asked for is not requested again.
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.putPendingSubject(permission, subject);
                    toAsk.add(permission);
                }
                answers.add(subject);
            }
        }
        // When every answer is already known or pending, no new system dialog is shown.
        if (!toAsk.isEmpty()) {
            fragment.requestPermissionsFor(toAsk.toArray(new String[0]));
        }
        return Observable.concat(answers);
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // commitAllowingStateLoss lets the fragment be added even after the activity saved its
            // state, and executePendingTransactions attaches it at once, so it can be used in the
            // same call.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }
}
