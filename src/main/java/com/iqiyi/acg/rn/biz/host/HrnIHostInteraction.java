/*
 * Declares the identity and login queries that the React Native business layer asks of the host
 * app.
 */
package com.iqiyi.acg.rn.biz.host;

import android.content.Context;

public interface HrnIHostInteraction {

    String getQiyiId();

    String getQiyiIdV2(Context context);

    String getUserIcon();

    String getUserId();

    String getUserName();

    boolean isLogin();
}
