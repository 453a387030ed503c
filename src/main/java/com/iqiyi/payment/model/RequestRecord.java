package com.iqiyi.payment.model;

import com.iqiyi.payment.billing.Purchase;

public class RequestRecord {
    /**
     * Starts at 0, meaning unconfirmed, until set.
     */
    public int status;//0代表未确认支付结果，1代表已确认支付结果

    //以下字段对应purchase数据
    public String payCode;//googlePlay交易订单号 对应 purchase.getOrderId()
    public String orderCode;//谷歌token  对应  purchase.getPurchaseToken();
    public String orderName;//商品名称 对应  purchase.getProductId()
    /**
     * Despite its name, amount holds the purchase time and unit holds the purchase state.
     */
    public long amount;//支付时间  对应  purchase.getPurchaseTime()
    public int unit;//付款状态   对应  purchase.getPurchaseState()

    //外投地址
    public String returnUrl;
    //外投传过来的参数json
    public String extraInfo;
    public String channel;

    public String payType;//对应 purchase.getDeveloperPayload()
    public String remark;

    /**
     * A null purchase leaves every field at its default: null strings and 0 for numbers and
     * status.
     */
    public RequestRecord(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        orderCode = purchase.getPurchaseToken();
        orderName = purchase.getProductId();
        amount = purchase.getPurchaseTime();
        unit = purchase.getPurchaseState();
        payType = purchase.getDeveloperPayload();
        payCode = purchase.getOrderId();
    }
}
