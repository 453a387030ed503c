/*
 * Retained fragment that issues runtime permission requests with request code 42 and routes each
 * result to a PublishSubject registered beforehand. Callers register one subject per permission
 * through putPendingSubject, then call requestPermissionsFor. onRequestPermissionsResult ignores
 * other codes, computes rationale flags, and dispatchPermissionResults emits one PermissionInfo
 * per permission, then completes and removes its subject.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * This {@code Fragment} manages the permission requests and the responses of the Android M
 * permissions system by exposing them through PublishSubjects.
 */
public class RxPermissionsFragment extends Fragment {

    /**
     * Keyed by permission name; putPendingSubject replaces any existing subject and returns the
     * previous one.
     */
    private Map<String, PublishSubject<PermissionInfo>> pendingSubjects = new HashMap<>();
    private boolean debug;

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissionsFor(@NonNull String[] permissions) {
        // Request code 42 must match the filter in onRequestPermissionsResult.
        requestPermissions(permissions, 42);
    }

    public PublishSubject<PermissionInfo> getPendingSubject(@NonNull String permission) {
        return pendingSubjects.get(permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        // getActivity() must be non-null, so the fragment must be attached.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    void logDebug(String message) {
        if (debug) {
            AcgLog.log("RxPermissions", message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingSubjects across configuration changes, so results
        // still reach earlier subscribers.
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != 42) {
            return;
        }

        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }

        dispatchPermissionResults(permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    /**
     * Index i pairs the three arrays. The method returns at the first permission with no pending
     * subject, so later permissions in the same result are not emitted.
     */
    void dispatchPermissionResults(String permissions[], int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        for (int i = 0, size = permissions.length; i < size; i++) {
            logDebug("onRequestPermissionsResult  " + permissions[i]);
            // Find the corresponding subject in the pending list.
            PublishSubject<PermissionInfo> subject = pendingSubjects.get(permissions[i]);
            if (subject == null) {
                AcgLog.error("RxPermissions", "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                return;
            }
            // Removing the subject before emitting lets a new request for the same permission
            // register a fresh subject.
            pendingSubjects.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new PermissionInfo(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            subject.onComplete();
        }
    }

    public boolean hasPendingRequest(@NonNull String permission) {
        return pendingSubjects.containsKey(permission);
    }

    public PublishSubject<PermissionInfo> putPendingSubject(@NonNull String permission, @NonNull PublishSubject<PermissionInfo> subject) {
        return pendingSubjects.put(permission, subject);
    }
}
