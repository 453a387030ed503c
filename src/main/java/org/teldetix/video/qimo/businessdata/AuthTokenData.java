/*
 * A read-only holder of an action id, an int result and a string, all set once in the constructor
 * and exposed only through getters.
 */
package org.teldetix.video.qimo.businessdata;

import android.support.annotation.Keep;

@Keep
public class AuthTokenData {

    private int mActionid;
    private int mResult;
    private String mHasAuthTokenPlugin;

    public AuthTokenData(int id, int result, String authToken) {
        mActionid = id;
        mResult = result;
        mHasAuthTokenPlugin = authToken;
    }

    public int getActionid() {
        return mActionid;
    }

    public String getHasAuthTokenPlugin() {
        return mHasAuthTokenPlugin;
    }

    public int getResult() {
        return mResult;
    }

}
