/*
 * Lists the server endpoint choices, each holding its URL string in a public field that
 * getServerUrl returns.
 */
package com.velreren.security.fingerprint.constants;

import androidx.annotation.Keep;

@Keep
public enum DfpServerUrlEnum {
    DEFAULT(""),
    INTERNATIONAL(""),
    SHUMEI("");

    public String serverUrl;

    DfpServerUrlEnum(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }
}
