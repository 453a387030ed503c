/*
 * Supplies the fixed version string that VersionResolver returns for HCDN.
 */
package com.norvabex.version;

public class VersionInfo {
	public static String getVersion() {
		return "10.1.2.1101";
	}
}
