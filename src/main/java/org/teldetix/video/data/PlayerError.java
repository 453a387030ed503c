/*
 * Carries one play error as an int code, a response code, a server code string, a description and
 * an optional v2 code string. It can be built empty, from a code and description, or by copying
 * the code, response code and server code from a QYMctoPlayerErrorV1 such as one
 * PlayerErrorConverter produces.
 */
package org.teldetix.video.data;

import com.norvabex.player.mctoplayer.QYMctoPlayerErrorV1;

public class PlayerError {
    private String desc;
    private int errorCode;
    private int responseCode;
    private String serverCode;
    private String v2ErrorCode;

    /**
     * Same as the two-argument constructor, so responseCode stays 0 and serverCode and v2ErrorCode
     * stay null.
     */
    public static PlayerError createCustomError(int errorCode, String desc) {
        return new PlayerError(errorCode, desc);
    }

    public String getDesc() {
        return this.desc;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getServerCode() {
        return this.serverCode;
    }

    public String getV2ErrorCode() {
        return this.v2ErrorCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setV2ErrorCode(String v2ErrorCode) {
        this.v2ErrorCode = v2ErrorCode;
    }

    /**
     * v2ErrorCode is not included in this text.
     */
    public String toString() {
        return "PlayerError{errorCode=" + this.errorCode + ", serverCode='" + this.serverCode + '\'' + ", responseCode=" + this.responseCode + ", desc='" + this.desc + '\'' + '}';
    }

    public PlayerError() {
    }

    public PlayerError(int errorCode, String desc) {
        this.errorCode = errorCode;
        this.desc = desc;
    }

    /**
     * desc and v2ErrorCode stay null here. A null error throws NullPointerException when its
     * fields are read.
     */
    public PlayerError(QYMctoPlayerErrorV1 error) {
        this.errorCode = error.code;
        this.responseCode = error.response_code;
        this.serverCode = error.server_code;
    }

    /**
     * Same copy as the one-argument constructor, plus the given v2 code.
     */
    public PlayerError(QYMctoPlayerErrorV1 error, String v2ErrorCode) {
        this.errorCode = error.code;
        this.responseCode = error.response_code;
        this.serverCode = error.server_code;
        this.v2ErrorCode = v2ErrorCode;
    }
}
