/*
 * Maps one promotional card entry for the payment result page from a JSON object onto string
 * fields, one key per field, and returns the same instance.
 */
package com.iqiyi.commoncashier.model;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;

import org.json.JSONObject;

/**
 * 支付页面运营位接口
 */
public class PayResultAdSpaceItemModel extends PayBaseModel {
    public String title = "";
    public String description = "";
    public String H5Link = "";
    public String couponsLink = "";
    public String type = "";
    public String btnNane = "";
    public String rseat = "";
    //卡片背景
    public String cardBackground = "";
    //按钮背景
    public String buttonBackgroud = "";
    public String logo = "";
    //title字体色值
    public String titleColor = "";
    //description字体色值
    public String descriptionColor = "";
    //btn字体色值
    public String buttonNameColor = "";
    /**
     * Has no initializer, so it stays null when biz_data is absent, unlike the empty-string
     * defaults above.
     */
    public String bizData;

    public PayResultAdSpaceItemModel parse(@NonNull JSONObject data) {
        this.title = readString(data, "title");
        this.description = readString(data, "description");
        this.H5Link = readString(data, "h5_link");
        this.couponsLink = readString(data, "coupons_link");
        this.type = readString(data, "type");
        this.btnNane = readString(data, "btn_name");
        this.rseat = readString(data, "rseat");
        // The three picture keys background_pic, btn_pic and logo_pic feed cardBackground,
        // buttonBackgroud and logo.
        this.cardBackground = readString(data, "background_pic");
        this.buttonBackgroud = readString(data, "btn_pic");
        this.logo = readString(data, "logo_pic");
        this.titleColor = readString(data, "title_color");
        this.descriptionColor = readString(data, "description_color");
        this.buttonNameColor = readString(data, "btn_name_color");

        // biz_data is kept as its JSON text rather than as an object, so a holder gets the nested
        // payload as one string it can pass on.
        JSONObject bizDataJson = readObj(data, "biz_data");
        if (bizDataJson != null) {
            bizData = bizDataJson.toString();
        }
        return this;
    }
}
