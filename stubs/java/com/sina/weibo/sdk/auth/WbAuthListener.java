// Stand-in for the Sina Weibo SDK (not served on Maven Central): what an authorization tells its
// caller: the access token, a cancel, or a failure.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
