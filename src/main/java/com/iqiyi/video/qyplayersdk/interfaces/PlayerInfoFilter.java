/*
 * Named alias of PlayerInfoPredicate that adds no methods of its own.
 */
package com.iqiyi.video.qyplayersdk.interfaces;

public interface PlayerInfoFilter extends PlayerInfoPredicate {
	
}
