/*
 * Fluent builder that writes each setting straight into a QYPopupWindow created in the
 * constructor, and build() then makes that wrapper create its PopupWindow. Setters may be called
 * in any order before build(), and the last call to a setter wins.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowBuilder {
	private QYPopupWindow mPopupWindow;
	public PopupWindowBuilder(Context context) {
		this.mPopupWindow = new QYPopupWindow(context);
	}

	/**
	 * Returns the wrapper even when its build() returned null because no Activity was found; its
	 * show methods then do nothing.
	 */
	public QYPopupWindow build() {
		mPopupWindow.build();
		return mPopupWindow;
	}

	/**
	 * Values above 1 are capped to 1 when the popup is shown; 0 or less leaves the activity window alone.
	 */
	public  PopupWindowBuilder changeWindowBackground( float alpha) {
		mPopupWindow.mBgAlpha = alpha;
		return this;
	}

	public  PopupWindowBuilder enableBackgroundDark( boolean backgroundDark) {
		mPopupWindow.mIsBackgroundDark=backgroundDark;
		return this;
	}

	public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean flag) {
		mPopupWindow.mEnableOutsideTouchDismiss=flag;
		return this;
	}

	public  PopupWindowBuilder setAnimationStyle(int animationStyle) {
		mPopupWindow.mAnimationStyle=animationStyle;
		return this;
	}

	public  PopupWindowBuilder setBackgroundDrawable(Drawable background) {
		mPopupWindow.mBackgroundDrawable=background;
		return this;
	}

	public  PopupWindowBuilder setClippingEnable(boolean enable) {
		mPopupWindow.mClippingEnable=enable;
		return this;
	}

	public  PopupWindowBuilder setFocusable(boolean focusable) {
		mPopupWindow.mIsFocusable=focusable;
		return this;
	}

	public  PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
		mPopupWindow.mIgnoreCheekPress=ignoreCheekPress;
		return this;
	}

	public  PopupWindowBuilder setInputMethodMode(int mode) {
		mPopupWindow.mInputMode=mode;
		return this;
	}

	public  PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDissmissListener) {
		mPopupWindow.mOnDismissListener=onDissmissListener;
		return this;
	}

	public  PopupWindowBuilder setOutsideTouchable(boolean touchable) {
		mPopupWindow.mOutsideTouchable=touchable;
		return this;
	}

	public  PopupWindowBuilder setSoftInputMode(int mode) {
		mPopupWindow.mSoftInputMode=mode;
		return this;
	}

	public  PopupWindowBuilder setTouchIntercepter(View.OnTouchListener t) {
		mPopupWindow.mOnTouchListener=t;
		return this;
	}

	public  PopupWindowBuilder setTouchable(boolean touchable) {
		mPopupWindow.mIsTouchable=touchable;
		return this;
	}

	/**
	 * The layout id and the root view exclude each other. Setting an id clears the view so build()
	 * inflates the layout, and setView(View) resets the id to -1.
	 */
	public  PopupWindowBuilder setView(int id) {
		mPopupWindow.mResLayoutId=id;
		mPopupWindow.mRootView=null;
		return this;
	}

	/**
	 * Both values must be non-zero for build() to use them; otherwise the window wraps its content
	 * and is measured.
	 */
	public  PopupWindowBuilder size(int width, int height) {
		mPopupWindow.mWidth=width;
		mPopupWindow.mHeight=height;
		return this;
	}

	public   PopupWindowBuilder setView(View rootView) {
		mPopupWindow.mRootView=rootView;
		mPopupWindow.mResLayoutId=-1;
		return this;
	}
}
