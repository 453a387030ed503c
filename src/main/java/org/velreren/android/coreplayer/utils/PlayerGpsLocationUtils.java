/*
 * Holds one process-wide location provider in a static field. getLocation returns null until
 * setLocationWrapper supplies a non-null provider, and a later call replaces it.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.StringListProvider;

public class PlayerGpsLocationUtils {
    private static StringListProvider sLocationWrapper;
    
    public static String[] getLocation() {
    	if (sLocationWrapper != null) {
    		return sLocationWrapper.getStringList();
    	}
    	return null;
    }
    
    public static void setLocationWrapper(StringListProvider locationWrapper) {
    	sLocationWrapper = locationWrapper;
	}
}
