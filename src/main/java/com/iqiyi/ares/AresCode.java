/*
 * Result codes 10000 to 10008 for Ares requests. Each constant pairs a fixed number with a
 * readable message through its own getMessage body. SUCCESS returns a null message, so code that
 * prints a message must handle null.
 */
package com.iqiyi.ares;

public enum AresCode implements ResponseCode {

    SUCCESS(10000) {
        public String getMessage() {
            return null;
        }
    }, REQUEST_TIME_OUT(10001) {
        public String getMessage() {
            return "Request is time out.";
        }
    }, REQUEST_PACKET_ERROR(10002) {
        public String getMessage() {
            return "Request packet is null or empty";
        }
    }, SOCKET_UN_INIT(10003) {
        public String getMessage() {
            return "HCConfig has not been initialized.";
        }
    }, SOCKET_TIMEOUT(10004) {
        public String getMessage() {
            return "Socket is unconnected or time out.";
        }
    }, SOCKET_EXCEPTION(10005) {
        public String getMessage() {
            return "Socket sending packet exception.";
        }
    }, REQUEST_PACKET_TOO_LARGE(10006) {
        public String getMessage() {
            return "Request body is larger than 16M.";
        }
    }, AUTH_NOT_SUCCESSFUL(10007) {
        public String getMessage() {
            return "The auth of connection is unsuccessful.";
        }
    },RESPONSE_DECOMPRESSED_FAILURE(10008) {
        public String getMessage() {
            return "Decompress response failed.";
        }
    };


    /**
     * getCode returns this number, for example 10004 for SOCKET_TIMEOUT.
     */
    int code;

    public int getCode() {
        return code;
    }

    AresCode(int code) {
        this.code = code;
    }
}
