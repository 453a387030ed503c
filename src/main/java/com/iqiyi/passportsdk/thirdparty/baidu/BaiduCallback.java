/*
 * Failure-only callback for the bind flows, carrying an integer failure state.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

public interface BaiduCallback {
    void onFailure(int state);
}
