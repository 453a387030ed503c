/*
 * Keeps one process-wide list of ids, parsed from a comma-separated string, and reports whether a
 * given id is in that list; until a list has been set, no id matches.
 */
package org.velreren.basecore.widget.leonids.like;

import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class LikeAniSwitchHelper {
	private static List<String> blackList;

	public static boolean isHitBlackList(String vid){
		if (blackList == null){
			return false;
		}
		if (blackList.size() == 0){
			return false;
		}
		if (blackList.contains(vid)){
			return true;
		}
		return false;
	}

	public static void makeBlackList(String blackListStr){
		if (!StringUtils.isEmpty(blackListStr)){
			// For example, "a,b" gives the list [a, b]. A string that StringUtils judges empty
			// leaves the earlier list in place.
			blackList = Arrays.asList(blackListStr.split(","));
		}
	}
}
