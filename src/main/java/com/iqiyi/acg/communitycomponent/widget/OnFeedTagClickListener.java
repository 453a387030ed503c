/*
 * Reports which feed tag was clicked and its list position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.FeedTagBean;

public interface OnFeedTagClickListener {
    void onFeedTagClick(FeedTagBean tag, int position);
}
