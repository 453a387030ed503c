/*
 * Renders the topic and tag area of a long feed detail from a mixed list of TopicOrTagDataBean
 * entries. setData makes one pass over the list to pick out at most one topic and a list of valid
 * tags. It binds the topic image, title and click handler, and rebuilds the tag chips inside a
 * FlexboxLayout. Topic and tag taps are forwarded only when the hosting Context implements
 * AlbumFeedCallback.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicOrTagDataBean;

import java.util.ArrayList;
import java.util.List;

public class LongFeedDetailTopicTagItemView extends FrameLayout {
    private Context context;

    private ViewGroup topicContainer;
    private SimpleDraweeView topicImage;
    private TextView topicTitle;
    private FlexboxLayout flexboxLayout;

    public LongFeedDetailTopicTagItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailTopicTagItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailTopicTagItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_longfeeddetail_topic_tag_item, this);

        topicContainer = findViewById(R.id.topic_container);
        topicImage = findViewById(R.id.topic_img);
        topicTitle = findViewById(R.id.topic_title);
        flexboxLayout = findViewById(R.id.flexbox_layout);
    }

    public void setData(int position, LongFeedTopicTagItemBean bean) {
        // A null bean or an empty list hides the whole view. Any non-empty list makes it visible
        // again, even if no entry turns out to be usable.
        if (bean == null || bean.mTopicOrTagDataBeanList == null || bean.mTopicOrTagDataBeanList.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        TopicBean topicBean = null;
        List<FeedTagBean> tagBeans = new ArrayList<>();

        // A tag is kept only with a non-null FeedTagBean that has a non-empty title and tag id.
        // For topics, the first non-null TopicBean wins and the topicBean == null check skips
        // later ones. Invalid entries and entries of other types are dropped.
        for (TopicOrTagDataBean topicOrTagDataBean : bean.mTopicOrTagDataBeanList) {
            if (topicOrTagDataBean.getType() == TopicOrTagDataBean.TYPE_TAG && topicOrTagDataBean.getFeedTagBean() != null
                    && !TextUtils.isEmpty(topicOrTagDataBean.getFeedTagBean().getTitle())
                    && !TextUtils.isEmpty(topicOrTagDataBean.getFeedTagBean().getTagId())) {
                tagBeans.add(topicOrTagDataBean.getFeedTagBean());
            } else if (topicOrTagDataBean.getType() == TopicOrTagDataBean.TYPE_TOPIC
                    && topicOrTagDataBean.getTopicBean() != null && topicBean == null) {
                topicBean = topicOrTagDataBean.getTopicBean();
            }
        }

        if (topicBean == null) {
            topicContainer.setVisibility(GONE);
        } else {
            topicContainer.setVisibility(GONE);
            topicImage.setImageURI(topicBean.smallPic);
            topicTitle.setText(topicBean.getTitle());

            topicContainer.setClickable(true);
            // The listener is replaced on every bind. onTopicClick takes no argument, so no topic
            // data is passed to the host from here.
            topicContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null && context instanceof AlbumFeedCallback) {
                        ((AlbumFeedCallback)context).onTopicClick();
                    }
                }
            });
        }

        // With no valid tags the chip area is hidden and its old chips are left in place.
        if (tagBeans.size() < 1) {
            flexboxLayout.setVisibility(GONE);
        } else {
            flexboxLayout.setVisibility(VISIBLE);
            // Old chips are removed first so a rebound view does not duplicate tags. New chips are
            // added in list order.
            flexboxLayout.removeAllViews();
            for (int i = 0; i < tagBeans.size(); i++) {
                TextView tagView = createTagView(tagBeans.get(i), i);
                if (tagView != null) {
                    flexboxLayout.addView(tagView);
                }
            }
        }
    }

    /**
     * Repeats the null, title and tag id checks and returns null when they fail, which setData
     * skips. The chip is inflated without a parent, so its layout params are assigned here.
     */
    private TextView createTagView(@Nullable FeedTagBean bean, int position) {
        if (bean == null) return null;
        if (TextUtils.isEmpty(bean.getTitle()) || TextUtils.isEmpty(bean.getTagId())) return null;

        TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.feed_detail_tag, null);
        // The handler captures this chip's own bean and passes it to onTagClick.
        tagView.setOnClickListener(v -> {
            if (context != null && context instanceof AlbumFeedCallback) {
                ((AlbumFeedCallback)context).onTagClick(bean);
            }
        });
        // Chips take their content width and a fixed height of 16dp converted to pixels.
        ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, ScreenUtils2.dp2px(16f));
        // Every chip but the first gets feed_detail_tag_margin as left spacing, so three chips
        // have two gaps. This position is the index in the filtered tag list, which matches the
        // chip's place in the layout.
        if (position != 0) {
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.feed_detail_tag_margin);
        }
        tagView.setLayoutParams(params);

        tagView.setText(bean.getTitle());

        return tagView;
    }
}
