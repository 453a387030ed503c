/*
 * Declares no methods; implementing classes gain only the marker type.
 */
package com.iqiyi.acg.communitycomponent.base;

public interface FeedListMarker {
}
