/*
 * Holds the marketing card response; markets starts as an empty list rather than null.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 营销活动卡片信息
 */

public class MarketData  extends PayBaseModel {
	public String code = "";
	public String msg = "";
	public List<MarketItem> markets = new ArrayList<>();
}
