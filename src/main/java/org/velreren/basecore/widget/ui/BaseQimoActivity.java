/*
 * Shows a floating cast icon in a PopupWindow at the right edge of any activity that extends this
 * class, while subclasses supply the cast state, event hookup and reporting through the abstract
 * methods. The lifecycle drives it: onStart builds the popup in initQimo when
 * getShouldCheckSmallWindowExist allows, window focus and showQimoIcon call loadQimoIcon, and
 * onStop tears it down through uninitQimo. A subclass passes a result code to
 * updateSmallWindowAndState, which shows the icon via checkDisplayQimoIcon, dismisses it, or only
 * clears the in-use flag. mIsQimoInit gates the public show and hide calls, and mIconAllowed,
 * cleared by hideQimoIcon, blocks display until showQimoIcon sets it again.
 */
package org.velreren.basecore.widget.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.qyactivity.R;
import org.velreren.basecore.widget.bubble.BubblePopupWindow;
import org.velreren.basecore.widget.bubble.BubbleTips2;

public abstract class BaseQimoActivity extends BasePermissionActivity {
	protected static final String TAG = BaseQimoActivity.class.getSimpleName();
	
	/**
	 * Set only by showQimoIcon and cleared only by hideQimoIcon; initQimo and uninitQimo leave it
	 * alone, so a hide outlasts a stop and restart.
	 */
	private boolean mIconAllowed = true;
	protected boolean mIsQimoInit = false;
	
	/**
	 * Built in initQimo and kept after uninitQimo, which only dismisses it; it stays null if
	 * initQimo throws before constructing it.
	 */
	private PopupWindow mIconForAllActivities;
	
	protected static final String KEY_SP_CAST_OUT_ICON_FIRST_SHOW = "SP_CAST_OUT_ICON_FIRST_SHOW";
	
	/**
	 * Result codes read by updateSmallWindowAndState; any other value takes the same path as
	 * DLNA_DO_NOTHING.
	 */
	public static final int DLNA_NO_TOKEN = -1;
	public static final int DLNA_SHOW_ICON = 0;
	public static final int DLNA_NO_SHOW_ICON = 1;
	public static final int DLNA_DO_NOTHING = -2;

	protected abstract void setDlnaInUse(boolean flag);
	protected abstract void updateCurrentProtocol();
	protected abstract boolean getDlnaInUse();
	protected abstract boolean isVideoOfCurrentDeviceValid();
	protected abstract void checkEarphoneRequestFocus();
	protected abstract void checkSendDevicePingback();
	protected abstract void registerEventSubscriber();
	protected abstract void unregisterEventSubscriber();
	protected abstract void setSmallWindowExist(boolean exist);
	protected abstract void sendSmallWindowShowedPingback();
	protected abstract void sendActivityVisibilityChanged(boolean visible);
	protected abstract int requestCastToken();
	protected abstract boolean onSmallWindowClicked();
	protected abstract boolean getShouldCheckSmallWindowExist();
	protected abstract void loadQimoIcon();
	protected abstract boolean isCastIconFirstShow();
	protected abstract void setCastIconFirstShow(boolean isFirst);
	protected abstract void sendVolumeChangeToDlanModule(boolean isVolumeUp);


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are forwarded only while cast is in use, and the event still goes to super,
		// so forwarding never consumes the key.
		if (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
			if (getDlnaInUse()) {
				sendVolumeChangeToDlanModule(KeyEvent.KEYCODE_VOLUME_UP == keyCode);
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The validity check and setDlnaInUse run on the calling thread; everything that touches the
	 * popup runs on the UI thread.
	 */
	private void checkDisplayQimoIcon() {
		final boolean videoValid = isVideoOfCurrentDeviceValid();
		setDlnaInUse(videoValid);
        runOnUiThread(new Runnable() {
			public void run() {
		        String logStr = "";
		        // A message set by these checks is kept unless a null check below replaces it, so
		        // any failed condition ends in dismissCastIcon at the second test instead of a
		        // display.
		        if (Build.VERSION.SDK_INT < 11) {
		        	logStr = " displayQimoIcon # DON'T show it, version=" + Build.VERSION.SDK_INT;
		        } else if (!mIconAllowed) {
		        	logStr = " displayQimoIcon # DON'T show it, mIconAllowed false";
		        } else if (!BaseQimoActivity.this.hasWindowFocus()) {
		        	logStr = " displayQimoIcon # DON'T show it, no window focus";
		        } else if (!videoValid) {
		        	logStr = " displayQimoIcon # DON'T show it, video invalid.";
		        }
		        
		        if (!TextUtils.isEmpty(logStr)) {
		        	DebugLog.e(TAG, logStr);
		        }
		        
		        // These checks catch initQimo having failed or the inflated layout lacking
		        // R.id.icon.
		        if (mIconForAllActivities == null) {
		            logStr = " displayQimoIcon # mIconForAllActivities is null!";
		        } else {
		            View v = mIconForAllActivities.getContentView();

		            if (v == null) {
		                logStr = " displayQimoIcon # View v is null!";
		            } else {
		                ImageView icon = (ImageView) v.findViewById(R.id.icon);

		                if (icon == null) {
		                    logStr = " displayQimoIcon # View icon is null!";
		                }
		            }
		        }
		        
		        if (!TextUtils.isEmpty(logStr)) {
		        	DebugLog.e(TAG, logStr);
		            dismissCastIcon();
		            return;
		        }

		        DebugLog.e(TAG, " displayQimoIcon # show it");

		        synchronized (mIconForAllActivities) {
		            // focusable is switched on only around the isShowing() query
		            mIconForAllActivities.setFocusable(true);

		            // An icon already on screen is left as is, so repeated DLNA_SHOW_ICON results
		            // neither re-show it nor repeat the first-show hint.
		            boolean isShowing = mIconForAllActivities.isShowing();
		            mIconForAllActivities.setFocusable(false);

		            if (isShowing) {
		                DebugLog.e(TAG, " displayQimoIcon # is showing ignore!");
		                return;
		            }
		            
		            mIconForAllActivities.dismiss();
		            // Offsets are dp scaled by density and rounded, e.g. density 2.0 gives offX 10
		            // px and offY 260 px from the right-center anchor.
		            final float scale = getResources().getDisplayMetrics().density;
		        	final int offX = Math.round(5 * scale);
		            final int offY = Math.round(130 * scale);
		            mIconForAllActivities.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, offX, offY);
		            // The guide bubble appears once, since the flag is cleared right after it is
		            // shown; it sits a further 70 dp in from the right edge at the icon's vertical
		            // offset.
		            if (isCastIconFirstShow()) {
		            	int hintOffset = offX + ViewDensityUtils.dpToPx(BaseQimoActivity.this, 70.0F);
		            	BubblePopupWindow castHint = new BubbleTips2.Builder(BaseQimoActivity.this).setMessage(getString(R.string.cast_small_window_guide_hint)).create();
		            	castHint.setGravity(Gravity.LEFT);
		            	castHint.setOffset(hintOffset, offY);
		            	castHint.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		            	setCastIconFirstShow(false);
		            }
		        }
		        
		        // Reporting, the token request and the state updates are queued through
		        // JobManagerUtils after the icon is shown, not run within this UI-thread callback.
		        JobManagerUtils.post(new Runnable() {
					public void run() {
						sendSmallWindowShowedPingback();
						requestCastToken();
						checkEarphoneRequestFocus();
						setSmallWindowExist(true);
					}
				}, 502, 0L, "", "BaseQimoActivity.displayQimoIcon");
			}
		});
	}
	
	/**
	 * Works when the popup is null; the small-window flag is cleared either way.
	 */
	protected void dismissCastIcon() {
		DebugLog.d(TAG, "dismissCastIcon #");
		if (mIconForAllActivities != null) {
			DebugLog.d(TAG, "dismissCastIcon # do dismiss");
			mIconForAllActivities.dismiss();
		}
		setSmallWindowExist(false);
	}
	
	/**
	 * Does nothing before initQimo; otherwise it blocks later displays until showQimoIcon.
	 */
	public void hideQimoIcon() {
		DebugLog.i(TAG, "hideQimoIcon # mIsQimoInit is ", mIsQimoInit);
		if (mIsQimoInit) {
			mIconAllowed = false;
			dismissCastIcon();
		}
	}
	
	public void initQimo() {
    	try{
    		DebugLog.i(TAG, "initQimo #");
    		// The flag is set before the steps that can throw, so if inflation fails it stays true
    		// with no popup, and later display attempts dismiss instead of showing.
    		mIsQimoInit = true;
    		
    		registerEventSubscriber();
    		
    		View popView = getLayoutInflater().inflate(R.layout.qimo_popicon, null);
    		ImageView icon = (ImageView) popView.findViewById(R.id.icon);
    		
    		if (icon != null) {
    	        icon.setImageResource(R.drawable.qimo_pop_icon);
    	        icon.setOnClickListener(new View.OnClickListener() {
    	        	
    	            @Override
    	            public void onClick(View v) {
    	            	DebugLog.i(TAG, " Qimo icon was clicked");
    	            	boolean success = onSmallWindowClicked();
    	            	DebugLog.i(TAG, " Qimo icon clicked result:", success);
    	            	// A click that the subclass reports as failed removes the icon.
    	            	if (!success) {
    	            		dismissCastIcon();
    	            	}
					}
				});
    	    }
    		
    		// Each call replaces the previous popup reference; focusable is false so the popup
    		// does not take focus from the activity, whose window focus checkDisplayQimoIcon
    		// requires.
    		mIconForAllActivities = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
    		mIconForAllActivities.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    		
    		loadQimoIcon();
    	}catch(Exception e){
    		DebugLog.i(TAG, "initQimo # catch exception: ", e.toString());
    	}
	}
	
	public void showQimoIcon() {
		DebugLog.i(TAG, "showQimoIcon # mIsQimoInit is ", mIsQimoInit);
		if (mIsQimoInit){
			mIconAllowed = true;
			loadQimoIcon();
		}	
	}
	
	public void uninitQimo() {
		DebugLog.i(TAG, "uninitQimo #");
		// Unregisters even when mIsQimoInit is false, while the dismiss and flag reset apply only
		// after initQimo.
		unregisterEventSubscriber();
		if (mIsQimoInit) {
			dismissCastIcon();
			mIsQimoInit = false;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DebugLog.i(TAG, "onWindowFocusChanged # hasFocus is ", hasFocus, " mIsQimoInit is : ", mIsQimoInit);
		// Regaining focus re-runs loadQimoIcon, which matters because checkDisplayQimoIcon
		// declines to show the icon while the window lacks focus.
		if (hasFocus){
	        if (mIsQimoInit) {
	            loadQimoIcon();
	        }
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Skipping initQimo leaves mIsQimoInit false, so show, hide and focus handling do nothing
		// until the next start.
		if (getShouldCheckSmallWindowExist()) {
			updateCurrentProtocol();
			initQimo();
		} else {
			DebugLog.i(TAG, "onStart # should not to init qimo");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sendActivityVisibilityChanged(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendActivityVisibilityChanged(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		uninitQimo();
	}
	
	protected void updateSmallWindowAndState(int resultCode) {
		DebugLog.i(TAG, " updtaeSmallWindowAndState # resultCode=", String.valueOf(resultCode));
		
		// Only DLNA_SHOW_ICON can show the icon; DLNA_NO_TOKEN clears the in-use flag but leaves a
		// visible icon in place, while DLNA_NO_SHOW_ICON also dismisses it on the UI thread.
		switch (resultCode) {
		case DLNA_NO_TOKEN:
			setDlnaInUse(false);
			break;
		case DLNA_DO_NOTHING:
		default:
			DebugLog.w(TAG, " updtaeSmallWindowAndState # do nothing!");
			break;
		case DLNA_NO_SHOW_ICON:
			setDlnaInUse(false);
			runOnUiThread(new Runnable() {
				public void run() {
					dismissCastIcon();
				}
			});
			break;
		case DLNA_SHOW_ICON:
			checkDisplayQimoIcon();
			break;
		}
	}
}
