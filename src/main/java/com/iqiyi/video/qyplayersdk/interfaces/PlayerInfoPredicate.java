package com.iqiyi.video.qyplayersdk.interfaces;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Predicate for {@linkplain PlayerInfo}
 */
public interface PlayerInfoPredicate {
	
	/**
	 * Evaluates this predicate on the given player info
	 * 
	 * @return {@code true} if the player info satisfies this predicate,
	 *         otherwise {@code false}
	 */
	boolean test(PlayerInfo playerinfo);
}
