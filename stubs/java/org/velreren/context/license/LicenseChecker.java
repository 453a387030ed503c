package org.velreren.context.license;

/** Stand-in for the outside licence check (not served): it always refuses. */
public class LicenseChecker {
    public static boolean isLicensed() {
        return false;
    }
}
