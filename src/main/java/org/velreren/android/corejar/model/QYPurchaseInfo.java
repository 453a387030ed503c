/*
 * Serializable holder for purchase state and purchase or viewing button values. Each private field
 * has a plain getter and setter with no checks or side effects, so any value, including null, is
 * stored as given. No serialVersionUID is declared, so the default one is derived from the class
 * shape, and changing fields can break reading of previously serialized objects.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

public class QYPurchaseInfo implements Serializable {
	/**是否可购买   0免费可看 1可购买  2已购买*/
	private int mPurchasable;

	/**
	 * An undocumented int that the class never validates or reads itself.
	 */
	private int mPurchaseType;

	private boolean mIsLockedContent;
	/**购买前的观看文案*/
	private String mViewingText;

	/**
	 * The setter stores the caller's list and the getter returns that same reference, so changes
	 * made through either are visible to both sides. Serializing this object fails if the stored
	 * list implementation is not Serializable.
	 */
	private List<String> mViewTextDics;
	/**购买后的观看文案模板*/
	private String mViewTextTemplate;
	/**购买后的观看文案使用次数*/
	private String mViewUseAddr;

	/**有效期文案 链接到期时间 或者 会员到期时间 等*/
	private String mExpireObjText;
	/**购买按钮文案*/
	private String mButtonText;
	/**观看按钮文案*/
	private String mButtonType;
	/**观看按钮气泡*/
	private String mButtonBubble;
	/**到店后按钮的ralink*/
	private String mButtonAddr;
	/**按钮rseat*/
	private String mButtonRseat;
	/**按钮block*/
	private String mButtonBlock;


	public String getButtonAddr() {
		return mButtonAddr;
	}

	public String getButtonBlock() {
		return mButtonBlock;
	}

	public String getButtonBubble() {
		return mButtonBubble;
	}

	public String getButtonRseat() {
		return mButtonRseat;
	}

	public String getButtonText() {
		return mButtonText;
	}

	public String getButtonType() {
		return mButtonType;
	}

	public String getExpireObjText() {
		return mExpireObjText;
	}

	/**
	 * The documented codes are 0, 1 and 2, but any int set earlier is returned unchanged.
	 */
	public int getPurchasable() {
		return mPurchasable;
	}

	public int getPurchaseType() {
		return mPurchaseType;
	}

	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<String> getViewTextDics() {
		return mViewTextDics;
	}

	public String getViewTextTemplate() {
		return mViewTextTemplate;
	}

	public String getViewUseAddr() {
		return mViewUseAddr;
	}

	public String getViewingText() {
		return mViewingText;
	}

	public boolean isLockedContent() {
		return mIsLockedContent;
	}

	public void setButtonAddr(String buttonAddr) {
		this.mButtonAddr = buttonAddr;
	}

	public void setButtonBlock(String buttonBlock) {
		this.mButtonBlock = buttonBlock;
	}

	public void setButtonBubble(String buttonBubble) {
		mButtonBubble = buttonBubble;
	}

	public void setButtonRseat(String buttonRseat) {
		this.mButtonRseat = buttonRseat;
	}

	public void setButtonText(String buttonText) {
		this.mButtonText = buttonText;
	}

	public void setButtonType(String buttonType) {
		mButtonType = buttonType;
	}

	public void setExpireObjText(String expireObjText) {
		this.mExpireObjText = expireObjText;
	}

	public void setLockedContent(boolean lockedContent) {
		mIsLockedContent = lockedContent;
	}

	/**
	 * Accepts any int. Nothing restricts the value to the documented 0, 1 or 2.
	 */
	public void setPurchasable(int purchasable) {
		this.mPurchasable = purchasable;
	}

	public void setPurchaseType(int purchaseType) {
		this.mPurchaseType = purchaseType;
	}

	/**
	 * Keeps the given list by reference instead of copying it.
	 */
	public void setViewTextDics(List<String> viewTextDics) {
		this.mViewTextDics = viewTextDics;
	}

	public void setViewTextTemplate(String viewTextTemplate) {
		this.mViewTextTemplate = viewTextTemplate;
	}

	public void setViewUseAddr(String viewUseAddr) {
		this.mViewUseAddr = viewUseAddr;
	}

	public void setViewingText(String viewingText) {
		this.mViewingText = viewingText;
	}
}
