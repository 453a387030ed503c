/*
 * One-method callback that receives a single string when it succeeds.
 */
package com.iqiyi.passportsdk.mdevice;

public interface StringCallback {
    void onSuccess(String phoneNumber);
}
