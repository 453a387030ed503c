/*
 * Topic-tab row whose item view is itself a HotTagView. bind passes the tag list from the tab data
 * straight to it, and the tab listener is not kept.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.widget.HotTagView;
import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class HotTagViewHolder extends BaseTopicTabViewHolder {

    private HotTagView tagView;

    @Override
    public void bind(@Nullable TopicTabDataBean dataBean) {
        // Null data leaves the tags already shown in place.
        if (dataBean != null) {
            tagView.setTags(dataBean.getFeedTagBeans());
        }
    }

    @Override
    public void setTopicTabListener(OnTopicActionListener listener) {

    }

    /**
     * The tag strip is the row's item view itself.
     */
    protected HotTagViewHolder(HotTagView tagView) {
        super(tagView);
        this.tagView = tagView;
    }
}
