// Stand-in for the QQ wallet pay SDK (not served by any registry): a request to the wallet.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public abstract boolean checkParams();
}
