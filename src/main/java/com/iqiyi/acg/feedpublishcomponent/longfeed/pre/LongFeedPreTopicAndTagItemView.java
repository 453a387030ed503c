/*
 * Shows the post's topic and tags as chips in a FlowLayout. The item's data must be a Pair of a
 * topic string and a tag list, as the activity builds it. setData unpacks the pair and hides the
 * whole row when the data isn't a Pair or when both parts are empty; otherwise it rebuilds the
 * chips. Spacings and the chip height are converted from dp once, at construction.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FlowLayout;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

import java.util.List;

public class LongFeedPreTopicAndTagItemView extends FrameLayout {

    Context context;
    View rootView;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int tagHeight;

    FlowLayout tagsWrapper;

    public LongFeedPreTopicAndTagItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreTopicAndTagItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreTopicAndTagItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initDimens must run first, because initViews passes the spacings to the FlowLayout.
        initDimens();
        initViews();
    }

    private void initDimens() {
        verticalSpacing = ScreenUtils2.dp2px(context, 8);
        horizontalSpacing = ScreenUtils2.dp2px(context, 12);

        tagHeight = ScreenUtils2.dp2px(context, 22);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_topic_tags_item, this);
        tagsWrapper = rootView.findViewById(R.id.preview_topic_tags_wrapper);
        tagsWrapper.setHorizontalSpacing(horizontalSpacing);
        tagsWrapper.setVerticalSpacing(verticalSpacing);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void setData(int position, LongFeedItemData itemData){
        if(itemData !=null && itemData.data instanceof Pair){
            String  topic = null;
            List<FeedTagBean> tagList = null;
            // The Pair is raw, so a value of the wrong type throws here and is caught. Anything
            // not yet assigned then stays null, which can make the row hidden below.
            try {
                topic = (String) ((Pair)itemData.data).first;
                tagList = (List<FeedTagBean>) ((Pair)itemData.data).second;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if(TextUtils.isEmpty(topic) && CollectionUtils.isEmpty(tagList)){
                // The row is made GONE here and set back to VISIBLE below when there is something
                // to show.
                setVisibility(GONE);
                return;
            }

            setVisibility(VISIBLE);
            addTopicAndTags(topic, tagList);
        }else{
            setVisibility(GONE);
        }

    }

    private void addTopicAndTags(String topic, List<FeedTagBean> tags) {
        // Clears chips from an earlier bind, so a recycled row does not pile up duplicates.
        tagsWrapper.removeAllViews();
        if (!TextUtils.isEmpty(topic)) {
            // The topic chip always comes first, followed by the tags in list order.
            tagsWrapper.addView(createTopicView(topic));
        }
        if (!CollectionUtils.isEmpty(tags)) {
            for (FeedTagBean tagBean : tags) {
                // Null tags and tags with an empty id or title are skipped. Example: three tags,
                // one with an empty id, give two chips.
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getTagId()) && !TextUtils.isEmpty(tagBean.getTitle())) {
                    tagsWrapper.addView(createTagView(tagBean));
                }
            }
        }
    }

    private View createTopicView(String topicText) {
        // The chip is inflated against tagsWrapper without being attached. Its layout params are
        // then replaced by a wrapped width and the fixed tagHeight.
        View root = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_topic_item, tagsWrapper, false);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight));
        // The chip layout's root view must be a TextView, or this cast throws.
        TextView topicView = (TextView) root;
        topicView.setText(topicText);
        return topicView;
    }

    private View createTagView(FeedTagBean tagBean) {
        // Built the same way as the topic chip, but from the tag layout and showing the tag's
        // title.
        View root = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_tag_item, tagsWrapper, false);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight));
        TextView tagsView = (TextView) root;
        tagsView.setText(tagBean.getTitle());
        return tagsView;
    }
}
