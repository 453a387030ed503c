// Stand-in for the QQ wallet pay SDK (not served by any registry): a pay order for the wallet.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String sig;
    public String sigType;
    public String bargainorId;

    @Override
    public boolean checkParams() {
        return appId != null && appId.length() > 0 && tokenId != null && tokenId.length() > 0
                && sig != null && sig.length() > 0 && bargainorId != null && bargainorId.length() > 0
                && nonce != null && nonce.length() > 0 && timeStamp > 0;
    }
}
