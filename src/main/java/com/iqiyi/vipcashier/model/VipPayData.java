/*
 * Aggregated model for the VIP cashier page. It holds location lists for welfare, privilege,
 * agreement and up/down goods, titled sections stored as Location objects, two product lists, and
 * display flags kept as strings.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.paywidget.model.PayInfo;
import com.iqiyi.payment.model.Location;

import java.util.List;

public class VipPayData extends PayBaseModel {

	public List<Location> welfareLocationList = null;
	public List<Location> privilegeList = null;
	public List<Location> agreementList = null;
	/**
	 * The commodity lists use CommodityLocation to carry the extra fc and marketing fields.
	 */
	public List<CommodityLocation> upGoodsList = null;
	public List<CommodityLocation> downGoodsList = null;
	public List<ResourceLocationGroup> mResourceLocationGroups = null;

	/**
	 * code, msg, vipType and vipTypeName start null while most other string fields start empty, so
	 * these need null checks.
	 */
	public String code;
	public String msg;
	public String serviceCode = "";
	public String vipType;
	public String pid = "";
	// 是否显示优惠券栏
	public String showCoupon = "";
	public String lang = "";
	public String app_lm = "";
	// 当前购买人id
	public String peopleIds = "";
	public String enableCustomCheckout = "";
	public String vipTypeName;
	public UserInfo2 userInfo = null;

	// AB测试组ID
	public String suiteABTestGroupId = "";
	// 是否展示自动续费
	public String showAutoRenew = "";
	// 福利区域是否折叠
	public boolean welfareAreaFold = false;

	// 兑换码：包括标题和兑换码
	public Location expcodeData;
	// 客服：包括标题和客服文案
	public Location customServiceData;
	// 更多权益：包括标题和更多权益文案
	public Location morePrivilegeData;
    // 购买的商品标题：包括标题
	public Location productTitleData;
	// 可以购买的商品标题：包括标题
	public Location upGoodsTitleData;
	// 不可以购买的商品标题：包括标题
	public Location downGoodsTitleData;
	// 常见问题：包括标题和常见问题文案
	public Location commonQuesData;

	public List<PayInfo> productList = null;
	public List<PayInfo> autoProductList = null;

	public Location youngVipShowLocation1;
	public Location youngVipShowLocation2;
	public Location youngVipShowLocation3;
	public String productStyle = "";

}
