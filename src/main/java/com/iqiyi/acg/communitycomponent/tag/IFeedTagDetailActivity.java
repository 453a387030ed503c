/*
 * Declares what a feed tag detail screen handles: a non-null tag bean or a load error from the
 * presenter. The screen is also its own click listener.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

public interface IFeedTagDetailActivity extends IAcgView<FeedTagDetailPresenter>, View.OnClickListener {
    void updateTagDetail(@NonNull FeedTagBean tagBean);

    void getTopicDetailFail(Throwable throwable);

}
