/*
 * Groups a response code and message with the list of result-page cards; markets starts empty
 * rather than null.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面运营位接口
 */
public class PayResultAdSpaceModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public List<PayResultAdSpaceItemModel> markets = new ArrayList<>();
    public boolean display;
    public String picLink;
}
