/*
 * Contract through which the host app supplies the fingerprint code with an auth cookie, a user
 * id, device-level identifiers and the server to call.
 */
package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

@Keep
public interface IFingerPrintInfo {

    String getAuthCookie();

    String getUserId();

    String getDeviceId(Context context);

    String getIqid(Context context);

    String getOaid(Context context);

    DfpServerUrlEnum getServerUrl();

}
