/*
 * Carries the four optional parts handed to FingerPrintDelegate.setFpConfig: storage, debug log,
 * async poster and device info. Each Builder setter stores one part and returns the same builder
 * for chaining, and build copies all four into a new FpConfigure. Unset parts stay null, which
 * setFpConfig treats as leaving the current value unchanged, except for the log, which it passes
 * on as is.
 */
package com.velreren.security.fingerprint.wrapper;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

@Keep
public class FpConfigure {

    public IFingerPrintSp fingerPrintSp;
    public IFingerPrintDebugLog fingerPrintLog;
    public IFingerPrintAsyncPost asyncPost;
    public IFingerPrintInfo deviceInfo;

    /**
     * Copies the builder's current references, so later changes to the builder do not affect this
     * object, although its fields stay public and writable.
     */
    public FpConfigure(Builder builder) {
        asyncPost = builder.asyncPost;
        fingerPrintSp = builder.fingerPrintSp;
        fingerPrintLog = builder.fingerPrintLog;
        deviceInfo = builder.deviceInfo;
    }

    public IFingerPrintDebugLog getFingerPrintLog() {
        return fingerPrintLog;
    }

    public IFingerPrintSp getFingerPrintSp() {
        return fingerPrintSp;
    }

    public IFingerPrintAsyncPost getAsyncPost() {
        return asyncPost;
    }

    public IFingerPrintInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Keep
    public static final class Builder {

        public IFingerPrintSp fingerPrintSp;
        public IFingerPrintDebugLog fingerPrintLog;
        public IFingerPrintAsyncPost asyncPost;
        public IFingerPrintInfo deviceInfo;

        public Builder fingerPrintLog(IFingerPrintDebugLog fingerPrintLog) {
            this.fingerPrintLog = fingerPrintLog;
            return this;
        }

        public Builder fingerPrintSp(IFingerPrintSp fingerPrintSp) {
            this.fingerPrintSp = fingerPrintSp;
            return this;
        }

        public Builder asyncPost(IFingerPrintAsyncPost asyncPost) {
            this.asyncPost = asyncPost;
            return this;
        }


        /**
         * The device info set here is what makes setFpConfig choose a server URL; a builder
         * without it leaves both the URL and the device info untouched.
         */
        public Builder fpDeviceInfo(IFingerPrintInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        /**
         * Can be called repeatedly; each call captures the builder's state at that moment in a
         * separate object.
         */
        public FpConfigure build() {
            return new FpConfigure(this);
        }

    }


}
