/*
 * Bridges Java to a native network-diagnosis library. A constructor first loads the library.
 * initNetDoctor then stores the application context, sets property 7 to the API level and
 * initializes native state. getSolleTorHelper is private and marked @Keep, and it yields a
 * SolleTorHelper only after a context has been stored. Detection start, stop, results and the
 * progress listener are all native methods.
 */
package com.solletor;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;

@Keep
public class SolleTorConnector {
    /**
     * Set by the first initNetDoctor call and never cleared by this class.
     */
    private Context ctx = null;

    @Keep
    private native void JniRecvPushMsg(String msg);

    @Keep
    private native String JniGetLibVersion();

    @Keep
    private native boolean JniInitNetDoctor();

    @Keep
    private native void JniUninitNetDoctor();

    @Keep
    public native boolean startNetDoctorDetect();

    @Keep
    public native void stopNetDoctorDetect();

    @Keep
    public native boolean setNetDoctor(int prop, Object value);

    @Keep
    public native void setNetDoctorDetectListener(SolleTorDetectListener listener);

    @Keep
    public native int getErrorType();

    @Keep
    public native String[] getQtpInfo();

    @Keep
    private SolleTorHelper getSolleTorHelper() {
        // Returns null before initNetDoctor has run. Otherwise it returns a fresh helper on every
        // call.
        return ctx != null ? new SolleTorHelper(ctx) : null;
    }

    public String getLibVersion() {
        return JniGetLibVersion();
    }

    public boolean initNetDoctor(Context context) {
        // Only the first context is kept, and later calls reuse it.
        if (ctx == null) {
            ctx = context.getApplicationContext();
        }

        // Property 7 carries the Android API level.
        setNetDoctor(7, String.valueOf(Build.VERSION.SDK_INT));

        // The API-level property is set before native initialization, so it is already in place
        // when JniInitNetDoctor runs.
        return JniInitNetDoctor();
    }

    public void uninitNetDoctor() {
        JniUninitNetDoctor();
    }

    public void recvPushMsg(String msg) {
        JniRecvPushMsg(msg);
    }

    /**
     * Driver to load @param libraryFullPath.
     */
    public SolleTorConnector(String libraryFullPath) {
        // System.load expects an absolute path to the library file.
        System.load(libraryFullPath);
    }

    /**
     * Load the existed library.
     */
    public SolleTorConnector() {
        // Prefer safeshield version, and get degrade's version as
        // a ready-to-use.
        try {
            // If neither library can be loaded, the UnsatisfiedLinkError from the fallback
            // propagates out of the constructor.
            System.loadLibrary("netdoctor_safeshield"); // Prefer
        } catch (UnsatisfiedLinkError linkError) {
            System.loadLibrary("solletor"); // Degrade
        }
    }
}
