/*
 * Shows recommended topics in a list view provided by the community component, on top of a
 * LoadingView. setLoading and setLoadFinish switch between the loading or error state and the
 * list. Item clicks and retry taps on the error view go to one OnRecommendActionListener, and a
 * retry is passed on only when the network is available.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.view.ItemListView;
import com.iqiyi.acg.componentmodel.view.TopicItem;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class SearchTTRecommendTopicContainer extends FrameLayout {
    private ItemListView recommendView;
    private LoadingView loadingView;

    private OnRecommendActionListener clickCallback;

    public SearchTTRecommendTopicContainer(@NonNull Context context) {
        this(context, null);
    }

    public SearchTTRecommendTopicContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTTRecommendTopicContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTTRecommendTopicContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.search_tt_recommend_topics_view, this, true);


        // The list view is created by the community component through MarchManager, used through
        // the ItemListView interface and added as a plain View.
        recommendView = (ItemListView) MarchManager.createRequest("COMMUNITY_COMPONENT",
                context, "ACTION_GET_RECOMMEND_TOPIC_VIEW").build().executeAndGet();
        recommendView.setNestedScrollEnabled(false);
        recommendView.setOnClickCallback(new ItemListView.ItemClickCallback() {
            @Override
            public void onItemClick(int index, long id, String extra) {
                if (clickCallback != null) {
                    clickCallback.onItemClick(index, id, extra);
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.dp2px(context, 35.0F);
        // Index 0 makes it the first child, so in this FrameLayout it is drawn beneath the
        // inflated children such as the loading view.
        addView((View) recommendView, 0, layoutParams);
        TextView headerView = (TextView) findViewById(R.id.search_tt_recommend_topics_header);

        loadingView = (LoadingView) findViewById(R.id.search_tt_recommend_topics_loading);
        // Tapping the error view with no network only shows a toast; otherwise the listener is
        // asked to retry.
        loadingView.setErrorListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(AppState.context)) {
                    ToastUtils2.showToast(v.getContext(), "网络异常，请稍后重试");
                } else {
                    if (clickCallback != null) {
                        clickCallback.onRetry();
                    }
                }
            }
        });
        loadingView.setWeakLoading(true);
    }

    /**
     * Null means the load failed and shows the error state with the list hidden. A non-null list,
     * even an empty one, hides the loading view and replaces the list's items, one TopicItem per
     * bean in the same order.
     */
    public void setLoadFinish(List<TopicBean> topicBeans) {
        if (topicBeans == null) {
            loadingView.setLoadType(2);
            loadingView.getNetErrorView();
            recommendView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            recommendView.setVisibility(View.VISIBLE);

            List<TopicItem> allItems = new ArrayList<>();
            for (int i = 0; i < topicBeans.size(); i++) {
                allItems.add(toRecommendItem(topicBeans.get(i)));
            }
            recommendView.setItems(allItems);
        }
    }

    /**
     * Load type 0 puts the loading view into its loading state while the list is hidden.
     */
    public void setLoading() {
        recommendView.setVisibility(View.GONE);
        loadingView.setLoadType(0);
    }

    public void setOnClickCallback(OnRecommendActionListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Copies the shown fields one by one into the item type the shared list view renders.
     */
    private TopicItem toRecommendItem(TopicBean topicBean) {
        TopicItem item = new TopicItem(topicBean.topicId, topicBean.title);
        item.brief = topicBean.brief;
        item.smallPic = topicBean.smallPic;
        item.largePic = topicBean.largePic;
        item.feedCount = topicBean.feedCount;
        item.onlineFeedCount = topicBean.onlineFeedCount;
        item.followCount = topicBean.followCount;
        item.userFollowStatus = topicBean.userFollowStatus;
        item.recent = topicBean.recent;
        return item;
    }

    /**
     * Adds a retry action to the item click callback, so one listener handles both.
     */
    public interface OnRecommendActionListener extends ItemListView.ItemClickCallback {
        void onRetry();
    }
}
