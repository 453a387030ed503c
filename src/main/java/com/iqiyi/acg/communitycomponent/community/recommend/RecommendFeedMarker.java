/*
 * Declares an empty interface that adds no methods to its implementors.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

public interface RecommendFeedMarker {
}
