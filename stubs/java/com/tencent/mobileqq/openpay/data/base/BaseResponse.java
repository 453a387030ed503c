// Stand-in for the QQ wallet pay SDK (not served by any registry): the wallet's answer; 0 is paid.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode = -9999999;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
