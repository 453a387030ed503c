// Stand-in for the Sina Weibo SDK (not served on Maven Central): an authorization's token (user id,
// access token, expiry), handed on as a bundle under the SDK's keys.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;
    private final String expiresIn;

    public Oauth2AccessToken(String uid, String token, String expiresIn) {
        this.uid = uid;
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("access_token", token);
        bundle.putString("expires_in", expiresIn);
        return bundle;
    }
}
