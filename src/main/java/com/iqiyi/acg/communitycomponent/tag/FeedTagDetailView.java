/*
 * Callbacks the detail presenter uses to deliver a loaded tag or a load failure; implementers also
 * host the presenter and handle clicks.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.support.annotation.NonNull;
import android.view.View;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

public interface FeedTagDetailView extends PresenterHost<FeedTagDetailPresenter>, View.OnClickListener {
    void showTagDetail(@NonNull FeedTagBean tagBean);
    void showLoadError(Throwable e);

}
