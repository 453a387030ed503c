/*
 * Maps a native library provider to a version string: HCDN uses VersionInfo, FFMPEG a fixed
 * string, and any other provider an empty string.
 */
package com.norvabex;

import com.norvabex.version.VersionInfo;

public class VersionResolver {
    public static String getVersion(NativeSoProvider provider) {
    	if (NativeSoProvider.NativeSoProvider_HCDN == provider) {
    		return VersionInfo.getVersion();
    	}
    	if(NativeSoProvider.NativeSoProvider_FFMPEG == provider) {
    		return "1.0.001";
    	}
        return "";
    }

}
