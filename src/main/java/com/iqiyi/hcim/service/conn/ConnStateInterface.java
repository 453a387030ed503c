package com.iqiyi.hcim.service.conn;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;

/**
 * The connection state machine's inputs: the sign-in outcomes the connector reports, ping results,
 * the network and the socket going away.
 */
public interface ConnStateInterface {

    int getState();

    void onAlreadyLoggedIn();

    void onLoginIncorrect();

    void onLoginSuccess(ImLoginInfo loginInfo, ImDevice device);

    void onLoginTimeout();

    void onLogout();

    void onNetworkDisconnected();

    void onPingFailure();

    void onPingSuccess();

    void onSocketClosedOnError();
}
