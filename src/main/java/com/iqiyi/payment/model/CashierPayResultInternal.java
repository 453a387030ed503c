/*
 * Internal pay-result model that can travel between Android components as a Parcel and be turned
 * into the public CashierPayResult via generatePayResult. Most string fields start as "" and are
 * exposed through getter and setter pairs. The raw result text lives in the base model's data
 * string, reached through getResult and setResult. writeToParcel and the private Parcel
 * constructor must list the same fields in the same order, because Parcel reads values back by
 * position.
 */
package com.iqiyi.payment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;

import org.velreren.android.video.pay.common.models.CashierPayResult;

public class CashierPayResultInternal extends PayBaseModel implements Parcelable {

    /**
     * Field initializers run before the Parcel constructor body, so these defaults survive only
     * for instances made with the public constructor.
     */
    private String code = "";
    private String message = "";
    private String uid = "";
    private String service_id = "";
    private String subject = "";
    private String pid = "";
    private String pay_time = "";
    private String order_code = "";
    private String order_status = "";
    private String fee = "";
    private String update_time = "";
    private String extra_common_param = "";
    private String pay_type = "";
    private String trade_code = "";
    private String create_time = "";
    private String real_fee = "";
    private String partner = "";
    /**
     * These three fields are public as well as behind accessors, so they may be set either way.
     */
    public String partner_order_no = "";
    public String mobile = "";
    public String bonus = "";

    /**
     * Copied into the generated CashierPayResult; set through setShowResultPage or directly.
     */
    public boolean isShowResultPage;

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    /**
     * Builds a new CashierPayResult on every call by copying fields one by one, so changes to the
     * returned object do not flow back here.
     */
    @NonNull
    public CashierPayResult generatePayResult() {
        CashierPayResult payResult = new CashierPayResult();
        payResult.code = code;
        payResult.message = message;
        payResult.uid = uid;
        payResult.service_id = service_id;
        payResult.subject = subject;
        payResult.pid = pid;
        payResult.pay_time = pay_time;
        payResult.order_code = order_code;
        payResult.order_status = order_status;
        payResult.fee = fee;
        payResult.update_time = update_time;
        payResult.extra_common_param = extra_common_param;
        payResult.pay_type = pay_type;
        payResult.trade_code = trade_code;
        payResult.create_time = create_time;
        payResult.real_fee = real_fee;
        payResult.partner = partner;
        payResult.partner_order_no = partner_order_no;
        payResult.mobile = mobile;
        payResult.isShowResultPage = isShowResultPage;
        return payResult;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getReal_fee() {
        return real_fee;
    }

    public void setReal_fee(String real_fee) {
        this.real_fee = real_fee;
    }

    public String getTrade_code() {
        return trade_code;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getExtra_common_param() {
        return extra_common_param;
    }

    public void setExtra_common_param(String extra_common_param) {
        this.extra_common_param = extra_common_param;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    /**
     * The result text is stored as the base model's data string rather than a field here; the
     * parcel carries it as its last entry.
     */
    public String getResult() {
        return getDataString();
    }

    public void setResult(String result) {
        setDataString(result);
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPartner_order_no() {
        return partner_order_no;
    }

    public void setPartner_order_no(String partner_order_no) {
        this.partner_order_no = partner_order_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Sets the same public isShowResultPage field, so setting either way is equivalent.
     */
    public void setShowResultPage(boolean showResultPage) {
        isShowResultPage = showResultPage;
    }


    /**
     * Leaves every field at its declared default: strings "" and isShowResultPage false.
     */
    public CashierPayResultInternal(){

    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(message);
        out.writeString(uid);
        out.writeString(service_id);
        out.writeString(subject);
        out.writeString(pid);
        out.writeString(pay_time);
        out.writeString(order_code);
        out.writeString(order_status);
        out.writeString(fee);
        out.writeString(bonus);
        out.writeString(update_time);
        out.writeString(extra_common_param);
        out.writeString(pay_type);
        out.writeString(trade_code);
        out.writeString(create_time);
        out.writeString(real_fee);
        out.writeString(partner);
        out.writeString(partner_order_no);
        out.writeString(mobile);
        out.writeString(getDataString());
    }

    /**
     * Android uses this to rebuild instances; each one goes through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CashierPayResultInternal> CREATOR = new Parcelable.Creator<CashierPayResultInternal>() {

        @Override
        public CashierPayResultInternal createFromParcel(Parcel source) {
            CashierPayResultInternal payResultInternal = new CashierPayResultInternal(source);
            return payResultInternal;
        }


        @Override
        public CashierPayResultInternal[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new CashierPayResultInternal[size];
        }

    };

    /**
     * Reads back in exactly the write order. A string written as null reads back as null, so
     * fields may be null here even though their declared defaults are "".
     */
    private CashierPayResultInternal(Parcel src) {
        code = src.readString();
        message = src.readString();
        uid = src.readString();
        service_id = src.readString();
        subject = src.readString();
        pid = src.readString();
        pay_time = src.readString();
        order_code = src.readString();
        order_status = src.readString();
        fee = src.readString();
        bonus = src.readString();
        update_time = src.readString();
        extra_common_param = src.readString();
        pay_type = src.readString();
        trade_code = src.readString();
        create_time = src.readString();
        real_fee = src.readString();
        partner = src.readString();
        partner_order_no = src.readString();
        mobile = src.readString();
        // The data string comes last, matching its position in writeToParcel.
        setDataString(src.readString());
    }
}
