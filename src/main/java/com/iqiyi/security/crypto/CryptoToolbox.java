/*
 * Loads the native whitebox library when the class is first used and exposes its string encrypt,
 * decrypt and version calls.
 */
package com.iqiyi.security.crypto;

/**
 * The cryptographic toolBox for white-box encryption.
 */

public class CryptoToolbox {
    static {
        try{
            System.loadLibrary("whitebox");
        } catch(Exception ex){

        }

    }
    public static native String encryptData (String data);
    public static native String decryptData (String data);
    public static native String getCryptoVersion ();
}
