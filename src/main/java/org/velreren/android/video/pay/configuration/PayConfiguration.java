/*
 * Holds the parameters a payment cashier is opened with, as plain strings plus two ints. Callers
 * fill it through the nested Builder, whose setters write straight into one instance that build
 * then returns. A few fields can be changed later through the outer setters, and every field is
 * read back through a getter. The @StringDef annotations and string constants name the values
 * expected in the cashier-type and auto-renew fields, but lint checks them only at compile time,
 * because every setter takes a plain String.
 */
package org.velreren.android.video.pay.configuration;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PayConfiguration {

    /**
     * Each String field starts as "" (isShowPop and isToResultPage start as "0"), so a getter
     * returns null only if a setter was given null.
     */
    private String packageName = "";
    private String partnerOrderNo = "";
    private String partner = "";
    /**
     * Deprecated, but still settable through the Builder and readable through getVersion,
     * getPlatform and getSign.
     */
    @Deprecated
    private String version = "";
    @Deprecated
    private String platform = "";
    @Deprecated
    private String sign = "";

    private String albumId = "";
    private String fr = "";
    private String fc = "";
    private String fv = "";

    private String test = "";//测试

    private String couponCode = "";

    private String amount = "";

    /**
     * Both Builder.setVipPayAutoRenew and the outer setVipPayAutoRenew write this field, so the
     * value set last wins.
     */
    private String vipPayAutoRenew = "";//是否自动续费
    private String isAppoint = "";
    private String viptype = "";//6:代表台版vip

    private String googleAppid = "";

    private String pid = "";
    private String needRechargeQD = "";

    //自定义参数添加
    private String rpage = "";
    /**
     * rpage, block and rseat are written only by the Builder; like the other strings, they read as
     * "" when never set.
     */
    private String block = "";
    private String rseat = "";

    private String vipCashierType = "";
    private String commonCashierType = "";
    private String singleCashierType = "";
    private String globalCashierType = "";
    /**
     * Meant for an AutoRenewType value such as DIAMOND_AUTO_RENEW ("4"); it is a separate field
     * from vipPayAutoRenew.
     */
    private String autoRenewType = "";
    private String myWalletType = "";

    private String orderCode = "";

    private String isShowPop = "0";//{0：不显示弹层；1：显示弹层}

    private String isToResultPage = "0";

    /**
     * packageId, serviceCode and productid have no Builder setter; they can only be set on the
     * built object through setPackageId, setServiceCode and setProductid.
     */
    private String packageId = "";

    private String serviceCode = "";//商品代码
    /**
     * productid and fromtype are ints with no initializer, so they stay 0 unless set, whereas
     * PayExBean.fromtype starts at -1.
     */
    private int productid;
    private int fromtype;

    public String getAlbumId() {
        return albumId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAutoRenewType() {
        return autoRenewType;
    }

    public String getBlock() {
        return block;
    }

    public String getCommonCashierType() {
        return commonCashierType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getFc() {
        return fc;
    }

    public String getFr() {
        return fr;
    }

    public int getFromtype() {
        return fromtype;
    }

    public String getFv() {
        return fv;
    }

    public String getGlobalCashierType() {
        return globalCashierType;
    }

    public String getGoogleAppid() {
        return googleAppid;
    }

    public String getIsShowPop() {
        return isShowPop;
    }

    public String getIsToResultPage() {
        return isToResultPage;
    }

    public String getMyWalletType() {
        return myWalletType;
    }

    public String getNeedRechargeQD() {
        return needRechargeQD;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerOrderNo() {
        return partnerOrderNo;
    }

    public String getPid() {
        return pid;
    }

    public String getPlatform() {
        return platform;
    }

    public int getProductid() {
        return productid;
    }

    public String getRpage() {
        return rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getSign() {
        return sign;
    }

    public String getSingleCashierType() {
        return singleCashierType;
    }

    public String getTest() {
        return test;
    }

    public String getVersion() {
        return version;
    }

    public String getVipCashierType() {
        return vipCashierType;
    }

    /** "1" when the cashier is opened to book (appoint) the product. */
    public String getIsAppoint() {
        return isAppoint;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    /**
     * Returns viptype, which either setVipType in this class or the Builder's setVipType may have
     * written.
     */
    public String getVipType() {
        return viptype;
    }

    /**
     * Outer setters change a configuration after build. Because build hands out the Builder's own
     * instance, these setters and any later Builder calls act on the same object.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 优惠券
     */
    public void setConponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * 谷歌appid
     */
    public void setGoogleAppid(String googleAppid) {
        this.googleAppid = googleAppid;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    /**
     * 商品代码
     */
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setVipPayAutoRenew(String autoRenew) {
        this.vipPayAutoRenew = autoRenew;
    }

    public void setVipType(String viptype) {
        this.viptype = viptype;
    }

    /**
     * SOURCE retention keeps these annotations only for lint checks on annotated parameters; they
     * are gone from the compiled class. No field or setter here carries them, so nothing limits
     * the stored values to the listed constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({VIP_CASHIER_TYPE_ALL, VIP_CASHIER_TYPE_GOLD
        , VIP_CASHIER_TYPE_FUN, VIP_CASHIER_TYPE_TENNIS
    })
    public @interface VipCashierType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({COMMON_CASHIER_TYPE_DEFAULT, COMMON_CASHIER_TYPE_QD
        , COMMON_CASHIER_TYPE_WITHHOLDING, COMMON_CASHIER_TYPE_TEL_QD
    })
    public @interface CommonCashierType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SINGLE_CASHIER_TYPE_EDUCATE, SINGLE_CASHIER_TYPE_GET_COUPON
        , SINGLE_CASHIER_TYPE_DEMAND, SINGLE_CASHIER_TYPE_LIVE
    })
    public @interface SingleCashierType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({GLOBAL_AUTORENEW, GLOBAL_CASHIER})
    public @interface GlobalCashierType {
    }

    /**
     * Unlike the cashier types, the auto-renew types are numeric strings; VIP_TW has the value
     * "6", the same value the viptype field comment gives.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({VIP_AUTO_RENEW, DIAMOND_AUTO_RENEW,
        FUN_AUTO_RENEW, VIP_TW, TENNIS_AUTO_RENEW, YOUTH_AUTO_RENEW
    })
    public @interface AutoRenewType {
    }

    //--------------------------常量定义--------------------------//
    public static final String VIP_CASHIER_TYPE_ALL = "allvips";//全部付费
    public static final String VIP_CASHIER_TYPE_GOLD = "vip";//金币
    public static final String VIP_CASHIER_TYPE_FUN = "fun";//泛娱乐
    public static final String VIP_CASHIER_TYPE_TENNIS = "tennis";//网球

    public static final String COMMON_CASHIER_TYPE_DEFAULT = "common";//默认类型
    public static final String COMMON_CASHIER_TYPE_QD = "qidou";
    public static final String COMMON_CASHIER_TYPE_WITHHOLDING = "withholding";
    public static final String COMMON_CASHIER_TYPE_TEL_QD = "tel_qidou";

    public static final String SINGLE_CASHIER_TYPE_EDUCATE = "educate";
    public static final String SINGLE_CASHIER_TYPE_GET_COUPON = "coupon";
    public static final String SINGLE_CASHIER_TYPE_DEMAND = "demand";
    public static final String SINGLE_CASHIER_TYPE_LIVE = "live";

    public static final String GLOBAL_CASHIER = "globalvip";
    public static final String GLOBAL_AUTORENEW = "globalautorenew";

    public static final String VIP_AUTO_RENEW = "1";//金币的自动续费
    public static final String DIAMOND_AUTO_RENEW = "4";//钻石的自动续费
    public static final String FUN_AUTO_RENEW = "13";
    public static final String VIP_TW = "6";
    public static final String TENNIS_AUTO_RENEW = "7";
    public static final String YOUTH_AUTO_RENEW = "16";

    /**
     * Creates its PayConfiguration up front, so every setter writes into that one instance and
     * returns the Builder for chaining. Setters pass values through without checks, null included.
     */
    public static final class Builder {
        private PayConfiguration payConfiguration;

        public Builder() {
            payConfiguration = new PayConfiguration();
        }

        /**
         * Returns the Builder's own instance, not a copy. Two build calls on one Builder therefore
         * give the same object, and setters called after build change a configuration already
         * handed out.
         */
        public PayConfiguration build() {
            if (payConfiguration == null) {
                payConfiguration = new PayConfiguration();
            }
            return payConfiguration;
        }

        public Builder setAlbumId(String albumId) {
            payConfiguration.albumId = albumId;
            return this;
        }

        public Builder setAmount(String amount) {
            payConfiguration.amount = amount;
            return this;
        }

        public Builder setAutoRenewType(String autoRenewType) {
            payConfiguration.autoRenewType = autoRenewType;
            return this;
        }

        public Builder setBlock(String block) {
            payConfiguration.block = block;
            return this;
        }

        public Builder setCommonCashierType(String type) {
            payConfiguration.commonCashierType = type;
            return this;
        }

        public Builder setCouponCode(String couponCode) {
            payConfiguration.couponCode = couponCode;
            return this;
        }

        public Builder setFc(String fc) {
            payConfiguration.fc = fc;
            return this;
        }

        public Builder setFr(String fr) {
            payConfiguration.fr = fr;
            return this;
        }

        /**
         * Sets the int fromtype; if left unset it stays 0.
         */
        public Builder setFromtype(int type) {
            payConfiguration.fromtype = type;
            return this;
        }

        public Builder setFv(String fv) {
            payConfiguration.fv = fv;
            return this;
        }

        public Builder setGlobalCashierType(String globalCashierType) {
            payConfiguration.globalCashierType = globalCashierType;
            return this;
        }

        public Builder setGoogleAppid(String googleAppid) {
            payConfiguration.googleAppid = googleAppid;
            return this;
        }

        /**
         * Expects "0" or "1" per the isShowPop field comment; any other string is stored as given.
         */
        public Builder setIsShowPop(String isShowPop) {
            payConfiguration.isShowPop = isShowPop;
            return this;
        }

        public Builder setIsToResultPage(String isToResultPage) {
            payConfiguration.isToResultPage = isToResultPage;
            return this;
        }

        public Builder setNeedRechargeQD(String needRechargeQD) {
            payConfiguration.needRechargeQD = needRechargeQD;
            return this;
        }

        public Builder setOrderCode(String orderCode) {
            payConfiguration.orderCode = orderCode;
            return this;
        }

        public Builder setPackageName(String packageName) {
            payConfiguration.packageName = packageName;
            return this;
        }

        public Builder setPartner(String partner) {
            payConfiguration.partner = partner;
            return this;
        }

        public Builder setPartnerOrderNo(String partnerOrderNo) {
            payConfiguration.partnerOrderNo = partnerOrderNo;
            return this;
        }

        public Builder setPid(String pid) {
            payConfiguration.pid = pid;
            return this;
        }

        public Builder setPlatform(String platform) {
            payConfiguration.platform = platform;
            return this;
        }

        public Builder setRpage(String rpage) {
            payConfiguration.rpage = rpage;
            return this;
        }

        public Builder setRseat(String rseat) {
            payConfiguration.rseat = rseat;
            return this;
        }

        public Builder setSign(String sign) {
            payConfiguration.sign = sign;
            return this;
        }

        public Builder setSingleCashierType(String singleCashierType) {
            payConfiguration.singleCashierType = singleCashierType;
            return this;
        }

        public Builder setTest(String test) {
            payConfiguration.test = test;
            return this;
        }

        public Builder setVersion(String version) {
            payConfiguration.version = version;
            return this;
        }

        public Builder setVipCashierType(String vipCashierType) {
            payConfiguration.vipCashierType = vipCashierType;
            return this;
        }

        public Builder setVipPayAutoRenew(String autoRenew) {
            payConfiguration.vipPayAutoRenew = autoRenew;
            return this;
        }

        /**
         * Only the Builder sets isAppoint; the configuration itself has no outer setter for it.
         */
        public Builder setIsAppoint(String isAppoint) {
            payConfiguration.isAppoint = isAppoint;
            return this;
        }

        /**
         * Writes the same field as the outer setVipType.
         */
        public Builder setVipType(String viptype) {
            payConfiguration.viptype = viptype;
            return this;
        }
    }
}
