/*
 * Holds a parsed cashier response: its code and message and, for each key of the response's data
 * object, a ComProduct carrying wallet JSON, a discount and the ordered pay-type rows.
 */
package com.iqiyi.payment.paytype.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EasyCashierInfo extends PayBaseModel implements Serializable{
    public String code = "";
    public String msg = "";
    public Map<String, ComProduct> productMap;

    public static class ComProduct implements Serializable {
        public String productCode;//产品码
        public String cashier_type = "";//收银台类型
        public Long off_price = 0l;
        public String walletInfo;//钱包信息结构体
        /**
         * Index into payTypes of the row the parser marked as selected; it points into the visible
         * rows, which come first.
         */
        public int selectPaytypeIndex = 0;
        public List<PayType> payTypes = null;
        public String isFingerprintOpen = "";
        public ComProduct() {
            productCode = "";
        }
    }
}
