package org.velreren.android.pingback.privacy;

/**
 * Tells the pingback library whether the user has granted the privacy terms; registered through
 * PingbackManager.registerPrivacyChecker.
 */
public interface PrivacyChecker {
    boolean isPrivacyGranted();
}
