package com.iqiyi.paywidget.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.paywidget.paytype.models.PayType;

import java.util.List;

/**
 * One product of the VIP cashier. Ordering goes by sort through sortKey. Prices and fees are in
 * hundredths of the currency unit.
 */
public class PayInfo implements PayBaseModel.Sortable {

    public int price;               // 当前折扣价
    public String currency;           // 货币单位
    public String currencySymbol;     // 货币符号
    public int originalPrice;         // 原价
    public String productName;        // 商品/业务名称
    public String title;              // 标题
    public String description;        // 描述信息
    public String iconUrl;            // 角标url
    public String contractId;         // 业务id
    public String autoRenewNotice;    // 自动续费内容
    public String tips;               // 公共提示
    public String discountText;       // 折扣优惠文案
    public String endTime = "";       //倒计时时间戳

    public List<AdditionalProduct> promotions = null;
    public boolean hasAutoRenew;
    public AutoRenewTip autoRenewTip;
    public List<PayType> payTypes;

    public int status;
    public int payFee;
    public int defaultPayIndex;
    public int sort;
    /**
     * -1 means nothing is selected yet, the same as selectedIndex.
     */
    public int selectedPayIndex = -1;

    public int selectedIndex = -1;  // 选中的商品项

    public int amount;              // 月份
    public String autoRenew = "";     // 自动续费类型
    public String name = "";          // 商品名称
    public String promotion = "";     // 优惠文案
    public String saleTip = "";       // 营销文案
    public String popupImageUrl = ""; // 营销图片
    public String defaultSelected = ""; // 是否默认选中
    public String currencyUnit = "";  // 货币单位
    public int planType;              // 套餐类型，3为赠送月份
    public int extraAmount;           // 赠送月份
    public boolean useLocalPrice;     // 是否展示本地价格
    public int localPrice;
    public String localPriceText = "";
    public String localCurrencySymbol = "";
    public String localCurrencyUnit = "";

    public int type = 0;            // 商品类型（覆盖类）
    public int rank = 0;            // 商品品质
    public int group = 0;           // 商品类别（分组类）

    /**
     * Stays null when no coupon comes with the item.
     */
    public CouponInfo coupon = null;

    @Override
    public int sortKey() {
        return sort;
    }
}
