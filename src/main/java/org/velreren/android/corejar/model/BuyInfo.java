/*
 * Serializable model of purchase and coupon state for a piece of content, holding raw fields plus
 * nested objects. Its only logic formats data: getAreasStr and getRegionStr turn contentAreaList
 * into one localized string joined by "、" through ContentArea, getTestString builds a log line
 * from the three test fields, and toString dumps a subset of the fields.
 */
package org.velreren.android.corejar.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;

public class BuyInfo implements Serializable{
	/**
	 * Fixed so serialized instances stay readable across compatible class changes; altering it
	 * makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6785540086164710867L;
	public String code;
	public String msg;                          //  后台返回的错误码
	public String supportVodCoupon;             //  是否支持点播优惠券

	public int hasUnDrawCouponCount;                    // 已领取未使用的点播卷总数
	public String drawCoponUrlAddr;                     //  领取点播优惠的url

	public String couponType;
	public String vodCouponCount;              //  已经领取过，未使用的点播优惠券数量
	public String leftCoupon;                  //  剩余可利用的点播券
	public String useUrl;                      //   点播优惠券的使用地址


	public String personalTip;                      //个人促销活动内容
	public String promotionTip;                     // 升级备注

	public ArrayList<BuyData> mBuyDataList;                   // 购买方式

	public String vipContentType;     //会员类型
	/**
	 * Source for getAreasStr and getRegionStr; null makes both return "".
	 */
	public ArrayList<ContentArea> contentAreaList;

	public int contentCategory;     //内容购买标识，1-所有人可购买视频，2-vip会员可看视频，3-优惠券可看视频，4-需购买视频。
	public int contentChannel;     //底层内容频道
	public int lockContent;    //分集锁
	public int vipType;

	public QiyiComBuyData mQiyiComBuyData;

	public NewPromotionTips newPromotionTips;

	public String preSaleFlag;  //预售相关

	public int episodeUnLockable;    //是否支持单点选集

	public String audioUrl;
	public String videoUrl;
	public String copy;
	public boolean hasValidCoupon;
	public String pictureUrl;
	public String vipTestCode;
	public String testGroup;
	public String groupInfo;

	public BuyCommonData buyCommonData;

	public ArrayList<VipTypeDisplay> vipTypeDisplayArrayList;

	/**
	 * Appends each area's text plus "、", then drops the final character, which is the trailing
	 * separator since it is one char. Example: areas with texts A and B give "A、B、", then "A、B".
	 * An unrecognized area adds "" but still adds its separator, so cn plus an unknown code gives
	 * "A、".
	 */
	public String getAreasStr() {
		if (contentAreaList != null) {
			StringBuffer sb = new StringBuffer();
			for (ContentArea area : contentAreaList) {
				sb.append(area.getAreaStr()).append(("、"));
			}
			String areaStr = sb.toString();
			// Guards the empty list, where substring(0, -1) would throw.
			if (areaStr.length() > 0) {
				areaStr = areaStr.substring(0, areaStr.length() - 1);
			}
			return areaStr;
		} else {
			return "";
		}
	}

	/**
	 * Same joining as getAreasStr but through ContentArea.getRegionStr, which uses a different
	 * resource for tw.
	 */
	public String getRegionStr() {
		if (contentAreaList != null) {
			StringBuffer sb = new StringBuffer();
			for (ContentArea area : contentAreaList) {
				sb.append(area.getRegionStr()).append(("、"));
			}
			String areaStr = sb.toString();
			if (areaStr.length() > 0) {
				areaStr = areaStr.substring(0, areaStr.length() - 1);
			}
			return areaStr;
		} else {
			return "";
		}
	}

	/**
	 * Returns "" unless all three test fields are non-empty; e.g. vipTestCode a, testGroup b and
	 * groupInfo c give "testCode:a,testGroup:b,groupInfo:c", which is also logged.
	 */
	public String getTestString() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(vipTestCode) && !TextUtils.isEmpty(testGroup) && !TextUtils.isEmpty(groupInfo)) {
			sb.append("testCode:").append(vipTestCode).append(",")
					.append("testGroup:").append(testGroup).append(",")
					.append("groupInfo:").append(groupInfo);
			DebugLog.i("AB_test", sb.toString());
		}
		return sb.toString();
	}

	public ArrayList<VipTypeDisplay> getVipTypeDisplayArrayList() {
		return vipTypeDisplayArrayList;
	}

	@Override
	public String toString() {
		return "BuyInfo{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", supportVodCoupon='" + supportVodCoupon + '\'' +
				", hasUnDrawCouponCount='" + hasUnDrawCouponCount + '\'' +
				", drawCoponUrlAddr='" + drawCoponUrlAddr + '\'' +
				", couponType='" + couponType + '\'' +
				", vodCouponCount='" + vodCouponCount + '\'' +
				", leftCoupon='" + leftCoupon + '\'' +
				", useUrl='" + useUrl + '\'' +
				", personalTip='" + personalTip + '\'' +
				", promotionTip='" + promotionTip + '\'' +
				", mBuyDataList=" + mBuyDataList +
				", vipContentType='" + vipContentType + '\'' +
				", contentAreaList=" + contentAreaList +
				", preSaleFlag=" + preSaleFlag + '\'' +
				", vipTypeDisplayArrayList=" + vipTypeDisplayArrayList + '\'' +
				", lockContent=" + lockContent +
				", episodeUnLockable=" + episodeUnLockable +
				'}';
	}

	/**
	 * Values expected in contentCategory.
	 */
	public static final int CONTENT_CATEGORY_ALL_USER_BUY_VIDEO = 1;

	public static final int CONTENT_CATEGORY_VIP_VIDEO = 2;

	public static final int CONTENT_CATEGORY_USE_COUPON = 3;

	public static final int CONTENT_CATEGORY_BUY_VIDEO = 4;

	/**
	 * Plain field holder reached through newPromotionTips; cover carries the display texts and
	 * codes.
	 */
	public static class NewPromotionTips {
		public String respCode;
		public String code;
		public Cover cover;
		public String interfaceCode;
		public String strategyCode;
	}

	public static class Cover {
		public int type;
		public String text1;
		public String url;
		public String setBtn;
		public String setText;
		public String unlockedText;

		public String vipText;
		public String vipUnlockText;
		public String tvodText;
		public String vipProduct;
		public String tvodBtn;
		public String vipCashierType;
		public String vipTvodPkgBtn;
		public String setTvodText;
		public String vipSetPkgBtn;
		public String autoRenew;

		public String coverCode;
		public String fc;
		public String fv;
	}

}
