/*
 * Root of the route-key builders; each subclass appends a suffix to this key.
 */
package com.iqiyi.acg.androidroutermap.targets;

public class BaseTarget {
	public String getTarget() {
		return "target_bd";
	}
}
