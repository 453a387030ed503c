// Stand-in for the Sina Weibo SDK (not served on Maven Central): the answer of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
