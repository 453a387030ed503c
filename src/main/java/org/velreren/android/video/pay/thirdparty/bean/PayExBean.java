/*
 * Carries payment request data between modules as a ModuleBean that can also travel through a
 * Parcel. obtain takes a bean from a synchronized pool of five or creates a new one, and release
 * clears a bean and returns it to the pool, so a bean must not be used after release.
 * writeToParcel and the Parcel constructor both handle the superclass state first, then the same
 * fields in the same order; context is never parcelled.
 */
package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 支付提供给外界的Bean
 */
public class PayExBean extends ModuleBean implements Parcelable {

	private static final Pools.SynchronizedPool<PayExBean> PAY_EXBEAN_POOL = new Pools.SynchronizedPool<>(5);
	private static final int POOL_SIZE = 5;
	
	public Context context = null;
	public int fromtype = -1;
	public String fr = "";
	public String fc = "";
	public String fv = "";
	public String pid = "";
	public String serviceCode = "";
	public String albumId = "";
	public boolean isFromMyTab = false;
	public String coupon = "";
	public String amount = "";
	public String partner_order_no = "";
	public String partner = "";
    public String platform = "";
    /**
     * test, url, moviePid, vipType, useDiscount, from and supportVipDiscount have no initializer,
     * so they are null on a new bean but "" on a recycled one after reset.
     */
    public String test;
    public String url;

	public String baiduPayResult = "";
	public String vipPayAutoRenew = "";//是否自动续费
	public String orderInfo = "";
    public String moviePid;
    public String vipType;
    public String useDiscount;
    public String from;//支付来源
    public String supportVipDiscount;


    /**
	 * 工厂——从池中获取对象
	 *
	 * @param mAction	行为标识
	 *
	 * @return			返回对象
	 */
	public static PayExBean obtain(int mAction) {
		// If none of bits 22 to 31 is set, 0x1c00000 is ORed in; an action of 5 becomes 0x1c00005,
		// while 0x1c00005 itself passes through unchanged.
		if (!checkHasModule(mAction)) {//如果mAction里没有模块号, 则补上
			mAction |= 0x1c00000;
		}
		PayExBean result = PAY_EXBEAN_POOL.acquire();
		
		// A pooled bean was already reset on release. reset runs again after mAction is set, and
		// because reset leaves mAction alone, the new action survives.
		if (null != result) {//池中有对象
			result.mAction = mAction;
			result.reset();//重置对象成员
		} else {//池中无对象
			result = new PayExBean(mAction);
		}
		
		return result;
	}

	//这里的mAction是模块号加action
	private PayExBean (int mAction) {
		this.mAction = mAction;
	}

	public static void release(PayExBean obj) {
		if (null != obj) {
			obj.reset();
			// The pool throws IllegalStateException when the same object is released twice; that
			// case is logged and the call does nothing more. When the pool already holds five
			// beans, release returns false and the bean is not kept.
			try {
				PAY_EXBEAN_POOL.release(obj);
			}catch (IllegalStateException e) {
				DebugLog.e("IllegalStateException");
			}
		}
	}
	/**
	 * 重置数据
	 */
	private void reset() {
		context = null;
		fromtype = -1;
		fr = "";
		fc = "";
		fv = "";
		pid = "";
		serviceCode = "";
		albumId = "";
		isFromMyTab = false;
		coupon = "";
		amount = "";
		partner_order_no = "";
		partner = "";
		platform = "";
		test = "";
		url = "";
		baiduPayResult = "";
		vipPayAutoRenew = "";
		orderInfo = "";
        moviePid = "";
        vipType = "";
        useDiscount = "";
        from = "";
        supportVipDiscount = "";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 封装数据
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(fromtype);
		dest.writeString(fr);
		dest.writeString(fc);
		dest.writeString(fv);
		dest.writeString(pid);
		dest.writeString(serviceCode);
		dest.writeString(albumId);
		dest.writeByte((byte) (isFromMyTab ? 1 : 0));
		dest.writeString(coupon);
		dest.writeString(amount);
		dest.writeString(partner_order_no);
		dest.writeString(partner);
		dest.writeString(platform);
		dest.writeString(test);
		dest.writeString(url);
		dest.writeString(baiduPayResult);
		dest.writeString(vipPayAutoRenew);
		dest.writeString(orderInfo);
        dest.writeString(moviePid);
        dest.writeString(vipType);
        dest.writeString(useDiscount);
        dest.writeString(from);
        dest.writeString(supportVipDiscount);
	}

	public static final Creator<PayExBean> CREATOR = new Creator<PayExBean>() {
		/**
		 * 分解数据
		 */
		@Override
		public PayExBean createFromParcel(Parcel source) {
			// Beans created from a Parcel come from the constructor, not the pool, and have a null
			// context.
			return new PayExBean(source);
		}

		@Override
		public PayExBean[] newArray(int size) {
			return new PayExBean[size];
		}
	};

	protected PayExBean(Parcel in) {
		super(in);
		this.fromtype = in.readInt();
		this.fr = in.readString();
		this.fc = in.readString();
		this.fv = in.readString();
		this.pid = in.readString();
		this.serviceCode = in.readString();
		this.albumId = in.readString();
		// isFromMyTab travels as one byte, 1 for true and 0 for false, matching writeToParcel.
		this.isFromMyTab = in.readByte() != 0;
		this.coupon = in.readString();
		this.amount = in.readString();
		this.partner_order_no = in.readString();
		this.partner = in.readString();
		this.platform = in.readString();
		this.test = in.readString();
		this.url = in.readString();
		this.baiduPayResult = in.readString();
		this.vipPayAutoRenew = in.readString();
		this.orderInfo = in.readString();
        this.moviePid = in.readString();
        this.vipType = in.readString();
        this.useDiscount = in.readString();
        this.from = in.readString();
        this.supportVipDiscount = in.readString();
	}

	/**
	 * 判断mAction中是否带有模块号（低22位以外的位）
	 *
	 * @param mAction	对应动作值
	 *
	 * @return	true or false
	 */
	private static boolean checkHasModule(int mAction) {
		// Keeps only the bits above the low 22. For example, 0x1c00005 & ~0x3fffff is 0x1c00000,
		// which is positive, so the result is true. A value with bit 31 set is negative and so
		// counts as having no module number.
		return (mAction & ~0x3fffff) > 0;
	}
}
