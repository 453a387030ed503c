// Stand-in for the wallet pay SDK's result callback (the SDK is not served): the code a pay call
// ends with (0 paid, 2 not paid) and the pay result text.
package com.baidu.android.pay;

public interface PayCallBack {

    void onPayResult(int statusCode, String payResult);
}
