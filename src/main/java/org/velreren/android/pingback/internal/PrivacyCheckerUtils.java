/*
 * Holds an optional PrivacyChecker; when none is set, privacy counts as granted.
 */
package org.velreren.android.pingback.internal;

import android.support.annotation.RestrictTo;

import org.velreren.android.pingback.privacy.PrivacyChecker;

/**
 * Privacy checker
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PrivacyCheckerUtils {
    private static PrivacyChecker sChecker;

    public static boolean isPrivacyGranted() {
        // The field is read once into a local, so the null check and the call use the same checker
        // even if another thread replaces it.
        PrivacyChecker checker = sChecker;
        return checker == null || checker.isPrivacyGranted();
    }

    public static void setPrivacyChecker(PrivacyChecker checker) {
        PrivacyCheckerUtils.sChecker = checker;
    }
}
