/*
 * Shows a category page with a row of resource images on top and a list of recommended topics,
 * both filled from one ClassifyMixPresenter load. onCreate sets up the title bar with a search
 * action, the loading view and the topic list view, then starts loadData. The presenter calls back
 * onResBeanLoaded and onTopicsLoaded, or showEmpty when data is missing or the request fails; the
 * error view's retry loads again. Clicks on images and topics report a seat through the presenter
 * and route to a target, and onDestroy detaches the view so late results are dropped.
 */
package com.iqiyi.acg.classifycomponent;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.view.ItemListView;
import com.iqiyi.acg.componentmodel.view.TopicItem;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;

public class ClassifyMixActivity extends AcgBaseCompatTitleBarActivity implements ClassifyMixView, View.OnClickListener {
    private LinearLayout topContainer;
    private LoadingView loadingView;
    private ItemListView recommendView;
    private ClassifyMixPresenter presenter;

    /**
     * super.onClick always runs first; only the title-bar action icon is handled here, opening
     * search with an empty bundle.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_iv_action:
                Bundle data = new Bundle();
                MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("AcgSearchComponent", this, "ACTION_SEARCH_COMMON");
                requestBuilder.putAll(data);
                requestBuilder.build().run();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("分类");
        setDividerVisible(true);
        setDividerVisibleFlag(false);
        setActionIconBackground(R.drawable.nav_ic_search);
        setActionIconClick(this);
        setContentView(R.layout.activity_classify_mix);
        initView();
        // Runs before loadData, since onTopicsLoaded writes into recommendView.
        initRecommendTopics();
        getPresenter().loadData();
    }

    private void initRecommendTopics() {
        LinearLayout topicViewContainer = findViewById(R.id.recommend_topic_view_container);

        // The topic list view is created by the community component through MarchManager and added
        // to the layout as a plain View below.
        recommendView = (ItemListView) MarchManager.createRequest("COMMUNITY_COMPONENT", this, "ACTION_GET_RECOMMEND_TOPIC_VIEW")
                .build().executeAndGet();

        recommendView.setNestedScrollEnabled(false);
        recommendView.setOnClickCallback(new ItemListView.ItemClickCallback() {
            @Override
            public void onItemClick(int index, long id, String name) {
                // The seat is the 1-based index padded to two digits: index 0 gives ugccl01, index
                // 11 gives ugccl12.
                String seat = "ugccl";
                if (index < 9) {
                    seat += "0" + (index + 1);
                } else {
                    seat += (index + 1);
                }

                getPresenter().trackClick("category_new", "2100101", seat);

                // Opens the topic detail page in the community component for the clicked id.
                Bundle data = new Bundle();
                data.putLong("topic_id", id);

                data.putString("action", "show_topic_detail_page");
                MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                requestBuilder.setContext(ClassifyMixActivity.this);
                requestBuilder.putAll(data);
                requestBuilder.build().run();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserted at index 0, ahead of any children the container already has.
        topicViewContainer.addView((View) recommendView, 0, params);
    }

    @Override
    protected void onDestroy() {
        // Detaching first disposes the pending load, so no callback reaches this activity after
        // destruction.
        getPresenter().detachView();
        super.onDestroy();
    }

    private void initView() {
        topContainer = findViewById(R.id.ll_top_container);
        loadingView = findViewById(R.id.loading);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the loading view to type 0 before reloading; showEmpty sets type 2 when a
                // load fails.
                loadingView.setLoadType(0);
                getPresenter().loadData();
            }
        });
    }

    /**
     * The first call builds the presenter and attaches this view; later calls return the same
     * instance, so detachView in onDestroy acts on the one that loaded data.
     */
    public ClassifyMixPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ClassifyMixPresenter(this, this);
        }
        return presenter;
    }

    @Override
    public void onResBeanLoaded(ResBean resBean) {
        loadingView.setVisibility(View.GONE);
        // resList is non-null here, because the presenter checks it before calling.
        for (final ResBean.ResBeanDetail detail : resBean.resList) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(ClassifyMixActivity.this);
            simpleDraweeView.setImageURI(Uri.parse(detail.thumbnailUrl));
            // the image loader reads the picture's URL from the tag (and sets it); the click event
            // goes into the tag once the loader has read it, below
            simpleDraweeView.setTag(detail.thumbnailUrl);
            // indexOf finds the first equal entry in resList; the seat uses it 1-based, e.g. index
            // 0 gives pgccl01.
            final int index = resBean.resList.indexOf(detail);
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time of a click the tag holds detail.clickEvent, and a null event
                    // makes the image do nothing.
                    ClickEventBean clickEventBean = (ClickEventBean) v.getTag();
                    if (clickEventBean == null) {
                        return;
                    }
                    getPresenter().trackClick("category_new", "2100100", "pgccl0" + (index + 1));
                    ActionManager.getInstance().execRouter(ClassifyMixActivity.this, clickEventBean);
                }
            });
            // 114 by 70 dp, converted to pixels for this screen.
            int itemWidth = ScreenUtils2.dp2px(ClassifyMixActivity.this, 114.0F);
            int itemHeight = ScreenUtils2.dp2px(ClassifyMixActivity.this, 70.0F);
            topContainer.addView(simpleDraweeView, itemWidth, itemHeight);
            ImageLoader.loadImage(simpleDraweeView);
            simpleDraweeView.setTag(detail.clickEvent);
        }
    }

    @Override
    public void onTopicsLoaded(TopicListData topicListData) {
        loadingView.setVisibility(View.GONE);

        List<TopicItem> topics = new ArrayList<>();
        List<TopicBean> itemList = topicListData.topics;
        // Topics keep their server order, and each is converted with toTopicItem.
        for (int i = 0; i < itemList.size(); i++) {
            topics.add(toTopicItem(itemList.get(i)));
        }

        recommendView.setItems(topics);
    }

    /**
     * Copies the fields the topic list view uses; the id and title go through the constructor.
     */
    private TopicItem toTopicItem(TopicBean t) {
        TopicItem bean = new TopicItem(t.topicId, t.title);

        bean.brief = t.brief;
        bean.smallPic = t.smallPic;
        bean.largePic = t.largePic;
        bean.feedCount = t.feedCount;
        bean.onlineFeedCount = t.onlineFeedCount;
        bean.followCount = t.followCount;
        bean.userFollowStatus = t.userFollowStatus;
        bean.recent = t.recent;

        return bean;
    }

    @Override
    public void showEmpty() {
        // Shows the loading view again in state 2; its error listener then allows a retry through
        // loadData.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().resume();
    }
}
