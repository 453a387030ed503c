// Stand-in for the QQ wallet pay SDK (not served by any registry): the wallet's answer to a pay order.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
