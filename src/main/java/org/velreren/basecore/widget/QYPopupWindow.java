/*
 * Wraps an Android PopupWindow together with its settings, which PopupWindowBuilder fills in
 * before build() creates the window. build() resolves the host Activity, creates and configures
 * the PopupWindow, and registers this object as its dismiss listener. The show methods may dim the
 * host window before showing, and onDismiss forwards to the user listener and restores the window
 * alpha. Show calls and dismiss do nothing until build() has produced a window.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.velreren.android.corejar.debug.DebugLog;

public class QYPopupWindow implements PopupWindow.OnDismissListener {
	protected int mWidth = 0;
	protected int mHeight = 0;
	protected Context mContext;
	protected boolean mIsFocusable = true;
	protected boolean mOutsideTouchable = true;
	protected PopupWindow mPopupWindow;
	protected View mRootView;
	protected PopupWindow.OnDismissListener mOnDismissListener;
	protected int mResLayoutId = -1;
	/**
	 * A value of -1 marks this field, the input modes and the colours below as unset, and the
	 * matching PopupWindow call is then skipped.
	 */
	protected int mAnimationStyle = -1;
	protected Drawable mBackgroundDrawable;
	protected boolean mClippingEnable = true;
	protected boolean mIgnoreCheekPress = false;
	protected int mInputMode = -1;
	protected int mSoftInputMode = -1;
	protected View.OnTouchListener mOnTouchListener;
	protected boolean mIsTouchable = true;
	protected boolean mIsBackgroundDark = false;
	/**
	 * Host activity window, kept only when mBgAlpha is positive. A non-null value is what turns on
	 * dimming and the alpha reset.
	 */
	protected Window mWindow;
	protected float mBgAlpha = 0f;
	protected boolean mEnableOutsideTouchDismiss = true;
	protected int mBackgroundColor = -1;
	protected int mArrowContentBgColor = -1;
	protected int mArrowColor = -1;

	public static PopupWindowBuilder getBuilder(Context context){
		return new PopupWindowBuilder(context);
	}

	/**
	 * Copies the optional settings onto the window. The dismiss listener set here is later
	 * replaced in build() by this object, which forwards to it.
	 */
	private void apply(PopupWindow popupWindow) {
		popupWindow.setClippingEnabled(mClippingEnable);
		if (mIgnoreCheekPress) {
			popupWindow.setIgnoreCheekPress();
		}
		if (mInputMode != -1) {
			popupWindow.setInputMethodMode(mInputMode);
		}
		if (mSoftInputMode != -1) {
			popupWindow.setSoftInputMode(mSoftInputMode);
		}
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}

		if (mOnTouchListener != null) {
			popupWindow.setTouchInterceptor(mOnTouchListener);
		}
		if (mBackgroundDrawable!=null){
			popupWindow.setBackgroundDrawable(mBackgroundDrawable);
		}
		popupWindow.setTouchable(mIsTouchable);

	}

	public QYPopupWindow(Context context) {
		this.mContext=context;
	}

	protected PopupWindow build() {
		// A root view from setView(View) is used as is; otherwise the layout id is inflated with
		// no parent.
		if (mRootView==null){
			mRootView = LayoutInflater.from(mContext).inflate(mResLayoutId, null);
		}
		Activity activity = null;
		// The Activity comes from the given context, or else from the root view's context. Without
		// one, debug builds throw and other builds return null, which leaves mPopupWindow null.
		if (this.mContext instanceof Activity) {
			activity = (Activity) this.mContext;
		}else{
			if (mRootView.getContext() instanceof Activity){
				activity= (Activity) mRootView.getContext();
			}else if(DebugLog.isDebug()){
                throw new RuntimeException("no acitivy error !!!");
            }else{
				return null;
			}
		}

		//设置窗口透明度
		if (mBgAlpha > 0) {
			// The host activity window is dimmed when the popup is shown; onDismiss resets it to 1.
			mWindow = activity.getWindow();
		}

		// An explicit size is used only when both sides are non-zero. For example, size(300, 0)
		// falls back to WRAP_CONTENT, and both sides are then measured.
		if (mWidth != 0 && mHeight != 0) {
			mPopupWindow = new PopupWindow(mRootView, mWidth, mHeight);
		} else {
			mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (mAnimationStyle != -1) {
			mPopupWindow.setAnimationStyle(mAnimationStyle);
		}
		apply(mPopupWindow);
		// Measured sizes are written back, so getWidth, getHeight, PopupShowHelper and the touch
		// bounds below all work with real pixels.
		if (this.mWidth == 0 || this.mHeight == 0) {
			mPopupWindow.getContentView().measure(0, 0);
			this.mWidth = mPopupWindow.getContentView().getMeasuredWidth();
			this.mHeight = mPopupWindow.getContentView().getMeasuredHeight();
		}
		mPopupWindow.setOnDismissListener(this);
		// With outside dismiss turned off, the window takes focus and has no background. The
		// content view handles Back itself, and outside touches are swallowed.
		if (!mEnableOutsideTouchDismiss){
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setBackgroundDrawable(null);
			mPopupWindow.getContentView().setFocusable(true);
			mPopupWindow.getContentView().setFocusableInTouchMode(true);
			mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						mPopupWindow.dismiss();
						return true;
					}
					return false;
				}
			});
			mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Coordinates are relative to the popup. A press outside 0..mWidth-1 by
					// 0..mHeight-1 is consumed; for a 400px-wide popup, x = -5 or x = 400 are both
					// outside.
					int x = (int) event.getX();
					int y = (int) event.getY();
					if ((event.getAction() == MotionEvent.ACTION_DOWN)
							&& ((x < 0) || (x >= mWidth) || (y < 0) || (y >= mHeight))) {
						Log.e("QYPopupWindow", "out side ");
						Log.e("QYPopupWindow", "width:" + mPopupWindow.getWidth() +
								"height:" + mPopupWindow.getHeight() + " x:" + x + " y  :" + y);
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						Log.e("QYPopupWindow", "out side ...");
						return true;
					}
					// Touches inside the popup go to the builder's interceptor, if one is set;
					// returning false lets the window handle them.
					return mOnTouchListener != null && mOnTouchListener.onTouch(v, event);
				}
			});
		}else {
			mPopupWindow.setFocusable(mIsFocusable);
			if (mBackgroundDrawable!=null){
				mPopupWindow.setBackgroundDrawable(mBackgroundDrawable);
			}else{
				// Every branch sets a non-null background, falling back to a fully transparent
				// ColorDrawable(0).
				if (mBackgroundColor!=-1) {
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
				}else{
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
				}
			}
			mPopupWindow.setOutsideTouchable(mOutsideTouchable);
		}
		mPopupWindow.update();
		return mPopupWindow;
	}

	public  void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public View getContentView() {
		return mRootView;
	}

	public Context getContext() {
		return mContext;
	}

	public int getHeight() {
		return mHeight;
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	public int getWidth() {
		return mWidth;
	}

	public Window getWindow() {
		return mWindow;
	}

	@Override
	public void onDismiss() {
		// The user's listener runs before the host window's alpha is reset to fully opaque.
		if (mOnDismissListener!=null){
			mOnDismissListener.onDismiss();
		}
		if (mWindow != null) {
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.alpha = 1.0f;
			mWindow.setAttributes(lp);
		}
	}


	private void dimBackground() {
		// Sets the window alpha to mBgAlpha capped at 1, so 1.5 becomes 1, and adds
		// FLAG_DIM_BEHIND. Every show method calls this before showing.
		if (mWindow != null && mBgAlpha > 0) {
			final WindowManager.LayoutParams params = mWindow.getAttributes();
			params.alpha = Math.min(mBgAlpha, 1);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mWindow.setAttributes(params);
		}
	}

	public QYPopupWindow showAsDropDown(View anchor) {
		if (mPopupWindow!=null){
			dimBackground();
			mPopupWindow.showAsDropDown(anchor);
		}
		return this;
	}

	public QYPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
		if (mPopupWindow!=null){
			dimBackground();
			mPopupWindow.showAsDropDown(anchor, xoff, yoff);
		}
		return this;
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public QYPopupWindow showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		if (mPopupWindow!=null){
			dimBackground();
			mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
		}
		return this;
	}

	public QYPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
		if (mPopupWindow!=null){
			dimBackground();
			mPopupWindow.showAtLocation(parent, gravity, x, y);
		}
		return this;
	}

	/**
	 * A new PopupShowHelper is made on each call, so its size is taken again from this window's
	 * mWidth and mHeight every time.
	 */
	public  QYPopupWindow showWithArrow(View anchor, View viewContainer, View arrowUp, View arrowDown) {
		PopupShowHelper helper = new PopupShowHelper(this, viewContainer, arrowUp, arrowDown);
		helper.show(anchor);
		return this;
	}

}
