/*
 * Holds the device screen's longer and shorter pixel sides in a lazily created singleton. The
 * constructor measures once, and only if PlayerSettings.appContext is already set. Otherwise every
 * side stays 0 until measure is called with a context. Each later measure call overwrites both
 * sides and minSideCache.
 */
package org.teldetix.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.teldetix.video.mode.PlayerSettings;

public class ScreenMetrics {
	/**
	 * Single holder for ScreenMetrics
	 */
	private static class InstanceHolder {
		/**
		 * The holder class is initialised on the first getInstance call, and JVM class
		 * initialisation makes that creation happen once.
		 */
		private static final ScreenMetrics INSTANCE = new ScreenMetrics();
	}
	
	public static ScreenMetrics getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private int maxSide = 0;
	private int minSide = 0;
	private int minSideCache = 0;

	public int getMinSide() {
		return minSide;
	}
	
	public int getMaxSide() {
		return maxSide;
	}

	public int getMinSideCache() {
		return minSideCache;
	}
	
	private ScreenMetrics() {
		if (minSide == 0) {
			Context appContext = PlayerSettings.appContext;
			if (appContext != null) {
				measure(appContext);
			}
		}
	}

	@TargetApi(17)
	public void measure(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (Build.VERSION.SDK_INT >= 17) { // getRealMetrics is available from API 17
			// getRealMetrics reports the full display size, including areas that getMetrics can
			// leave out, such as system bars.
			window.getDefaultDisplay().getRealMetrics(dm);
		} else {
			window.getDefaultDisplay().getMetrics(dm);
		}
		maxSide = Math.max(dm.widthPixels, dm.heightPixels);
		// Taking max and min makes the result independent of orientation: 1080x1920 in portrait
		// and 1920x1080 in landscape both give maxSide 1920 and minSide 1080.
		minSide = minSideCache = Math.min(dm.widthPixels, dm.heightPixels);
	}
	
}
