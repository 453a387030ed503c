/*
 * Enumerates connector outcomes, each pairing a numeric code with a message and an exception built
 * fresh on every getThrowableException call. SUCCESS gives a null exception and is the only
 * constant for which isSuccess is true. Only ERR_SOCKET_EXCEPTION reads customMessage, so
 * setCustomMessage changes the text of that constant alone. Each enum constant is one shared
 * instance, so a custom message stays set for every later user until it is replaced.
 */
package com.iqiyi.hcim.connector;

import android.text.TextUtils;

/**
 * 连接异常代码
 *
 */
public enum ConnectorExceptionCode implements ConnectorExceptionInfo {

    /**
     * Has no exception to give, so getThrowableException returns null here.
     */
    SUCCESS(0) {
        @Override
        public Exception getThrowableException() {
            return null;
        }

        @Override
        public String getMessage() {
            return "success";
        }
    },
    ERR_NOT_CONNECT(1) {
        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("Not connected to server.");
        }

        @Override
        public String getMessage() {
            return "Socket is not connected.";
        }
    },
    ERR_NOT_INITIALIZE(2) {
        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("HCConfig has not set yet.");
        }

        @Override
        public String getMessage() {
            return "HCConfig has not set yet.";
        }
    },
    ERR_SOCKET_EXCEPTION(3) {
        @Override
        public Exception getThrowableException() {
            // Builds the exception from getMessage so its text follows any custom message.
            return new IllegalStateException(getMessage());
        }

        @Override
        public String getMessage() {
            // Falls back to the fixed text when customMessage is null or empty, e.g. after
            // setCustomMessage("") it still reads "Socket exception".
            return TextUtils.isEmpty(customMessage) ? "Socket exception" : customMessage;
        }
    },
    ERR_SOCKET_TIMEOUT(4) {
        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("Socket timeout.");
        }

        @Override
        public String getMessage() {
            return "Socket timeout";
        }
    },
    ERR_PACKET_EXCEPTION(5) {
        @Override
        public Exception getThrowableException() {
            return new NullPointerException("Packet is null.");
        }

        @Override
        public String getMessage() {
            return "Packet is null";
        }
    },
    ERR_PACKET_TOO_LARGE(6) {
        @Override
        public Exception getThrowableException() {
            return new IllegalArgumentException("Request body is larger than 16M.");
        }

        @Override
        public String getMessage() {
            return "Request body is larger than 16M.";
        }
    },
    AUTH_NOT_SUCCESSFUL(7) {

        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("The auth of connection is unsuccessful.");
        }

        @Override
        public String getMessage() {
            return "The auth of connection is unsuccessful.";
        }
    };

    String customMessage;

    /**
     * Returns this so calls chain, e.g.
     * ERR_SOCKET_EXCEPTION.setCustomMessage(text).getThrowableException().
     */
    public ConnectorExceptionCode setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
        return this;
    }

    ConnectorExceptionCode(int code) {
        this.code = code;
    }

    /**
     * Set from the number in each constant's declaration, from 0 for SUCCESS to 7 for
     * AUTH_NOT_SUCCESSFUL.
     */
    int code;

    public int getCode() {
        return code;
    }

    @Override
    public boolean isSuccess() {
        // Identity comparison works because each enum constant exists once.
        return this == SUCCESS;
    }

}
