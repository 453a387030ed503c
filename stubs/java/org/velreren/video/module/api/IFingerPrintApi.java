package org.velreren.video.module.api;

/** Stand-in type of the outside device-fingerprint module (not served): its cached fingerprint. */
public interface IFingerPrintApi {
    String getCachedDfp();
}
