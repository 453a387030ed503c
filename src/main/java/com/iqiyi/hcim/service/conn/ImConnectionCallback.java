package com.iqiyi.hcim.service.conn;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;

/**
 * What the IM session tells the app (SessionBinder hands it on): a session started for the
 * signed-in device, stopped, failed with a code, or was taken over by another sign-in.
 */
public interface ImConnectionCallback {

    void onSessionStart(ImLoginInfo loginInfo, ImDevice device);

    void onSessionStop();

    void onSessionError(Code errorCode);

    void onUserConflict();

    enum Code {
        AUTH_FAILED,
        OTHER;

        private String message;

        public String getMessage() {
            return message;
        }

        public Code setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
