package com.iqiyi.passportsdk.interflowsdk;

/** Stand-in for the interflow SDK's constants (not served): the partner app's package. */
public class InterflowConstants {
    /** A package that is never installed on this host. */
    public static final String qiyiPackage = "partner.video.app";
}
