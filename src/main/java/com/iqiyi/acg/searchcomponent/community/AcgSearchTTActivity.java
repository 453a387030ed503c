/*
 * Lets the user pick at most one topic and up to five tags, then returns them to the screen that
 * opened it through MarchManager.deliverResult, keyed by the "CallerId" intent extra. onCreate
 * builds and attaches an AcgSearchTTPresenter, then initData seeds the selection from intent
 * extras and wires the views. Clicks and typing in the activity call presenter loads and searches,
 * and the presenter reports back through the SearchTTView methods at the end of the class. One of
 * three panels is shown at a time: recommended topics, mixed search results, or recommended and
 * history tags. recommendMode remembers which of the first and third panels to return to after a
 * search. finish sends SUCCESS with the selection only after the action button was pressed, and
 * CANCEL on every other exit.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FlowLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackLayout;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and editor-action listener for the input box, and as the SearchTTView the
 * presenter reports to.
 */
public class AcgSearchTTActivity extends AcgBaseCompatTitleBarActivity implements View.OnClickListener, TextView.OnEditorActionListener, SearchTTView {
    /**
     * 输入框
     */
    private EditText inputBox;
    /**
     * 推荐话题区容器
     */
    private SearchTTRecommendTopicContainer recommendTopicContainer;
    /**
     * 搜索结果区容器
     */
    private SearchTTMixResultsContainer mixResultsContainer;
    /**
     * The chosen topic, or null when none is chosen. It comes from the "DEFAULT_SEARCH_TOPIC"
     * extra, is replaced by selectTopic, is cleared by reselect and the back button, and is
     * returned in finish.
     */
    private TopicBean selectedTopic;
    /**
     * Selected tags in the order added. addTag stops adding at five, and both the chip row and the
     * delivered result use only the first five. Membership and removal go through FeedTagBean
     * equality, and onBackBtnClick sets the field to null.
     */
    private List<FeedTagBean> selectedTags = new ArrayList<>();
    /**
     * 当前已选择Tag列表项的容器
     */
    private FlowLayout tagSelectResultLayout;
    /**
     * 多选标签UI
     */
    private View multiTagsContainer;
    /**
     * Shown while tag suggestions for a newly selected topic are loading, and hidden again by
     * showKeywordTags.
     */
    private LoadingView multiTagsLoading;
    /**
     * Tag suggestions for the selected topic, filled by showKeywordTags.
     */
    private SearchTTTagsContainer recommendTagsContainer;
    /**
     * Previously used tags, filled by showHistoryTags. Its option button clears the history.
     */
    private SearchTTTagsContainer historyTagsContainer;
    /**
     * 多选标签，已选话题容器
     */
    private View topicSelectResultContainer;
    private TextView topicSelectResultText;
    private TextView topicSelectNonText;
    private TextView topicReselectButton;
    private View tagSelectResultContainer;
    /**
     * The three sizes below are pixel values that initData computes from dp before any tag chip is
     * built.
     */
    private int tagHorizontalSpacing;
    private int tagVerticalSpacing;
    private int tagItemHeight;
    private InputMethodManager inputMethodManager;
    /**
     * Key used to deliver the result in finish. It is read from the "CallerId" extra in onCreate
     * and defaults to 0.
     */
    private long callerId = 0;
    //实际业务逻辑
    private AcgSearchTTPresenter presenter;
    private FrameLayout editorContainer;
    /**
     * Set to true only by the "完成" action click, and decides whether finish sends SUCCESS or
     * CANCEL.
     */
    private boolean confirmed = false;
    /**
     * Up to four history topic ids, computed once in initData and passed to every
     * loadRecommendTopics call.
     */
    private String[] historyTopicIds;
    /**
     * true 为推荐话题模式
     * false 为多选标签模式
     */
    private boolean recommendMode = true;
    /**
     * Runs a presenter search on every edit of the input box. The initSearchResults callback
     * detaches it while clearing the box, so that the clear does not start another search.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Null and empty text both send "" to the presenter, so removing the last character
            // resets the search instead of leaving old results.
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                presenter.searchKeyword(s.toString());
            } else {
                presenter.searchKeyword("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clears the presenter's search result as well as hiding the IME. Because of this, every touch
     * listener, swipe, back press and stop that hides the keyboard also drops the current search.
     */
    private void hideKeyboard() {
        presenter.clearSearchResult();
        inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
    }

    private void showKeyboard() {
        // SHOW_FORCED asks for the keyboard even though the box was not focused by the user
        // through the IME.
        inputMethodManager.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Needs presenter, selectedTopic and selectedTags to be set already, because it chooses the
     * hint and type filter from them.
     */
    private void initInputBox() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editorContainer = (FrameLayout) findViewById(R.id.search_action_editor_container);
        editorContainer.setFocusable(true);
        editorContainer.setFocusableInTouchMode(true);
        // Giving focus to the container rather than the EditText keeps the box unfocused when the
        // screen opens.
        editorContainer.requestFocus();
        inputBox = (EditText) findViewById(R.id.input_box);
        inputBox.setOnClickListener(this);
        inputBox.setOnEditorActionListener(this);
        inputBox.addTextChangedListener(textWatcher);

        // A topic that cannot be removed leaves only tags to search for, so the tag hint and
        // filter value 2 are set and the tag check below is skipped.
        boolean hasUnRemoveableTag = selectedTopic != null && selectedTopic.isUnRemovable();
        if(hasUnRemoveableTag){
            inputBox.setHint("请输入标签");
            presenter.setTypeFilter(2);
            return;
        }
        // The size check guards the five index reads below. If the first five tags are all fixed,
        // the tag slots are used up and the topic hint with filter value 1 is set. If any of them
        // is removable, the default hint stays.
        if(selectedTags!=null && selectedTags.size()>=5){
            boolean allUnRemoveable = selectedTags.get(0).isUnRemovable()
                    && selectedTags.get(1).isUnRemovable()
                    && selectedTags.get(2).isUnRemovable()
                    && selectedTags.get(3).isUnRemovable()
                    && selectedTags.get(4).isUnRemovable();
            if(allUnRemoveable){
                inputBox.setHint("请输入话题");
                presenter.setTypeFilter(1);
                return;
            }
        }
    }

    /**
     * 初始化推荐话题
     */
    private void initRecommendTopics() {
        recommendTopicContainer = (SearchTTRecommendTopicContainer) findViewById(R.id.search_tt_recommend_topics_container);
        // Returning false lets the touch continue to the container's children and scrolling after
        // the keyboard is hidden.
        recommendTopicContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        recommendTopicContainer.setOnClickCallback(new SearchTTRecommendTopicContainer.OnRecommendActionListener() {
            @Override
            public void onItemClick(int position, long topicId, String topicTitle) {
                // The element name is one-based: a tap on position 0 logs "topic1".
                presenter.logTagEvent(getRPage(), "topic"+(position+1), "hdtl0103");
                topicSelectResultContainer.setVisibility(View.VISIBLE);
                tagSelectResultContainer.setVisibility(View.VISIBLE);

                // Switches to the tag panel before selectTopic, which then hides the tag lists
                // inside it and shows the loading view until suggestions arrive.
                showMultiTags();
                //点击后直接选中
                selectTopic(new TopicBean(topicId, topicTitle));
                hideKeyboard();
            }

            @Override
            public void onRetry() {
                //重新加载推荐话题
                presenter.loadRecommendTopics(historyTopicIds);
            }
        });
    }

    /**
     * 初始化搜索结果
     */
    private void initSearchResults() {
        mixResultsContainer = (SearchTTMixResultsContainer) findViewById(R.id.search_tt_results_container);
        mixResultsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // Handles a tap on a mixed search result. A topic replaces the selection, a tag is added,
        // and the search state is reset.
        mixResultsContainer.setOnClickCallback(new SearchTTMixResultsContainer.OnResultClickListener() {
            @Override
            public void onResultClick(int position, SearchResultTTData.Bean bean) {
                presenter.logTagEvent(getRPage(), "search_results", "hdtl0102");
                hideKeyboard();
                // Type 1 is treated as a topic, and every other type as a tag whose id is turned
                // into a string.
                if (bean.type == 1) {//topic
                    selectTopic(new TopicBean(bean.id, bean.title));
                    showMultiTags();
                } else {//tag
                    FeedTagBean tag = new FeedTagBean("" + bean.id, bean.title);
                    boolean success = addTag(tag);
                    // A duplicate tag or a full tag list leaves the query text and the results on
                    // screen, so the user can pick another result.
                    if (!success) {
                        return;
                    }
                    // Adding a tag keeps whichever panel was active before the search.
                    if(recommendMode){
                        showRecommendTopics();
                    }else {
                        showMultiTags();
                    }
                }
                // After any successful pick there is a selection, so both summary rows are shown
                // even if they started hidden.
                topicSelectResultContainer.setVisibility(View.VISIBLE);
                tagSelectResultContainer.setVisibility(View.VISIBLE);
                // Removing the watcher before setText("") keeps the clear from firing
                // searchKeyword(""). Adding it back afterwards restores live search.
                inputBox.removeTextChangedListener(textWatcher);
                inputBox.setText("");
                inputBox.addTextChangedListener(textWatcher);
                // Moves focus back to the container so the box no longer holds it.
                editorContainer.requestFocus();
                mixResultsContainer.setContent(null);
            }
        });
    }

    /**
     * Must run before refreshSelectedTags and after the spacing values are computed, because it
     * looks up the summary views and applies the spacing to the chip row.
     */
    private void initTopicSelectViews() {
        topicSelectResultContainer = findViewById(R.id.search_tt_topic_select_result_container);
        topicSelectResultContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        tagSelectResultContainer = findViewById(R.id.search_tt_tag_select_result_container);
        tagSelectResultContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        topicSelectResultText = (TextView)findViewById(R.id.search_tt_topic_select_result);
        topicSelectNonText = (TextView)findViewById(R.id.search_tt_topic_select_non);
        topicReselectButton = (TextView) findViewById(R.id.search_tt_topic_reselect);
        tagSelectResultLayout = (FlowLayout)findViewById(R.id.search_tt_tag_select_result);
        // Reselect drops only the topic, keeps the chosen tags, reloads recommended topics and
        // returns to the topic panel.
        topicReselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.logTagEvent(getRPage(), "reselect", "hdtl0104");
                presenter.clearSearchResult();
                selectedTopic = null;
                refreshSelectedTags();
                presenter.loadRecommendTopics(historyTopicIds);
                showRecommendTopics();
                hideKeyboard();
            }
        });

        tagSelectResultLayout.setHorizontalSpacing(tagHorizontalSpacing);
        tagSelectResultLayout.setVerticalSpacing(tagVerticalSpacing);
    }

    /**
     * Wires the recommended and history tag lists. A tap on either adds the tag through addTag,
     * which enforces the duplicate and five-tag rules.
     */
    private void initTagContainers() {
        recommendTagsContainer = (SearchTTTagsContainer) findViewById(R.id.search_tt_recommend_tags_container);
        recommendTagsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        recommendTagsContainer.setOnClickCallback(new SearchTTTagsContainer.OnTagsActionListener() {
            @Override
            public void onTagClick(FeedTagBean bean) {
                presenter.logTagEvent(getRPage(), "label_sel", "hdtl0105");
                //点击以后，直接添加到标签列表
                addTag(bean);
            }

            @Override
            public void onOptionClick() {
            }

            @Override
            public void onRetry() {
                // Retrying suggestions re-runs selectTopic with the current topic. selectTopic
                // returns at once if the topic is null.
                selectTopic(selectedTopic);
            }
        });
        // The recommended list has no option button, and each list is limited to ten entries.
        recommendTagsContainer.setOptionBtnVisibility(View.GONE);
        recommendTagsContainer.setMaxLimit(10);


        historyTagsContainer = (SearchTTTagsContainer) findViewById(R.id.search_tt_history_tags_container);
        historyTagsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        historyTagsContainer.setOnClickCallback(new SearchTTTagsContainer.OnTagsActionListener() {
            @Override
            public void onTagClick(FeedTagBean bean) {
                presenter.logTagEvent(getRPage(), "label_sel", "hdtl0106");
                //点击以后，直接添加到标签列表
                addTag(bean);
            }

            @Override
            public void onOptionClick() {
                //清除历史
                presenter.clearHistoryTags();
            }

            @Override
            public void onRetry() {
            }
        });
        historyTagsContainer.setMaxLimit(10);
        multiTagsContainer = findViewById(R.id.search_tt_multi_tags_container);
        multiTagsLoading = (LoadingView) findViewById(R.id.search_tt_multi_tags_loading);
    }

    /**
     * The order matters: spacing first, then the intent selection, then the view setup, and only
     * then visibility and loads, because later steps read state set by earlier ones.
     */
    private void initData() {
        tagHorizontalSpacing = ScreenUtils2.dp2px(this, 12.0F);
        tagVerticalSpacing = ScreenUtils2.dp2px(this, 8.0F);
        tagItemHeight = ScreenUtils2.dp2px(this, 26.0F);

        selectedTopic = (TopicBean)getIntent().getSerializableExtra("DEFAULT_SEARCH_TOPIC");
        // Unchecked cast of the serialized extra. A null or empty list simply adds nothing.
        List<FeedTagBean> defaultTags = (List<FeedTagBean>) getIntent().getSerializableExtra("DEFAULT_SEARCH_TAGS");

        if (!CollectionUtils.isEmpty(defaultTags)) {
            selectedTags.addAll(defaultTags);
        }
        // At most four history topic ids are kept. The array is sized from the list and then
        // filled by toArray.
        List<String> list = loadHistoryTopicIds(4);
        historyTopicIds = new String[list.size()];
        historyTopicIds = list.toArray(historyTopicIds);


        initTopicSelectViews();
        initInputBox();
        initRecommendTopics();
        initSearchResults();
        initTagContainers();

        // The summary rows are hidden only when the screen opens with neither a topic nor tags.
        if(selectedTopic ==null
                &&CollectionUtils.isEmpty(selectedTags)){
            topicSelectResultContainer.setVisibility(View.GONE);
            tagSelectResultContainer.setVisibility(View.GONE);
        }else{
            topicSelectResultContainer.setVisibility(View.VISIBLE);
            tagSelectResultContainer.setVisibility(View.VISIBLE);
            refreshSelectedTags();
        }

        // With a preset topic the screen opens on its tag suggestions. Otherwise it opens on
        // recommended topics and starts loading them. History tags are loaded in both cases.
        if(selectedTopic!=null){
            showMultiTags();
            selectTopic(selectedTopic);
        }else {
            showRecommendTopics();
            presenter.loadRecommendTopics(historyTopicIds);
        }
        //加载历史
        presenter.loadHistoryTags();

    }

    /**
     * Fetches history topics through a March request to COMMUNITY_COMPONENT with operate_type 0.
     * It turns each topicId into a string and keeps the first max entries: for six topics and max
     * 4, ids 1 to 4 are returned.
     */
    private List<String> loadHistoryTopicIds(int max) {
        MarchManager.RequestBuilder request = MarchManager.createRequest("COMMUNITY_COMPONENT", AppState.context, "operate_history_topics");
        request.putInt("operate_type", 0);
        List<TopicBean> topics = request.build().executeAndGet();

        List<String> mappedTopicIds =  CollectionUtils.map(topics, new CollectionUtils.Mapper<TopicBean, String>() {
            @Override
            public String apply(TopicBean topicBean) {
                return ""+topicBean.topicId;
            }
        });

        if (mappedTopicIds.size() > max) {
            // Copying the subList into a new ArrayList gives the caller an independent list
            // instead of a view of the longer one.
            mappedTopicIds = new ArrayList<>(mappedTopicIds.subList(0, max));
        }
        return mappedTopicIds;
    }



    /**
     * 更新已选标签列表
     */
    private void refreshSelectedTags() {
        // Shows the topic title, or the "none" text when there is no topic. The reselect button is
        // hidden for a topic that cannot be removed.
        if(selectedTopic!=null){
            topicSelectResultText.setText(selectedTopic.getTitle());
            topicSelectNonText.setVisibility(View.GONE);
            topicSelectResultText.setVisibility(View.VISIBLE);
            topicReselectButton.setVisibility(selectedTopic.isUnRemovable()?View.GONE:View.VISIBLE);
        }else {
            topicSelectResultText.setText("");
            topicSelectNonText.setVisibility(View.VISIBLE);
            topicSelectResultText.setVisibility(View.GONE);
            topicReselectButton.setVisibility(View.GONE);
        }

        // The chip row is rebuilt from scratch on every call, so it always mirrors selectedTags.
        tagSelectResultLayout.removeAllViews();

        if(!CollectionUtils.isEmpty(selectedTags)){
            // At most five chips are shown: with seven tags, only indices 0 to 4 are drawn.
            int size = Math.min(5, selectedTags.size());
            for (int i = 0; i < size; i++) {
                FeedTagBean bean = selectedTags.get(i);
                if(bean.isUnRemovable()){
                    tagSelectResultLayout.addView(createFixedTagView(bean));
                }else {
                    tagSelectResultLayout.addView(createRemovableTagView(bean));
                }
            }
        }

    }

    /**
     * Tag panel. Clearing recommendMode makes a failed search return here.
     */
    private void showMultiTags(){
        recommendMode = false;
        multiTagsContainer.setVisibility(View.VISIBLE);
        mixResultsContainer.setVisibility(View.GONE);
        recommendTopicContainer.setVisibility(View.GONE);
    }

    /**
     * Topic panel. Setting recommendMode makes a failed search return here.
     */
    private void showRecommendTopics(){
        recommendMode = true;
        multiTagsContainer.setVisibility(View.GONE);
        mixResultsContainer.setVisibility(View.GONE);
        recommendTopicContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves recommendMode unchanged, so showSearchResult can still fall back to the panel that
     * was active before the search.
     */
    private void showSearchResults(){
        multiTagsContainer.setVisibility(View.GONE);
        mixResultsContainer.setVisibility(View.VISIBLE);
        recommendTopicContainer.setVisibility(View.GONE);
    }


    /**
     * A chip for a fixed tag: title only, with no remove control.
     */
    private TextView createFixedTagView(FeedTagBean bean) {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.search_tt_selected_tags_fixed_item, tagSelectResultLayout, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagItemHeight);
        textView.setLayoutParams(layoutParams);
        textView.setText(bean.getTitle());

        return textView;
    }

    /**
     * The remove control deletes both the view and the bean directly, without calling
     * refreshSelectedTags, so the row and the list change together.
     */
    private View createRemovableTagView(final FeedTagBean bean) {
        final View temp = LayoutInflater.from(this).inflate(R.layout.search_tt_selected_tags_normal_item, tagSelectResultLayout, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagItemHeight);
        temp.setLayoutParams(layoutParams);
        TextView textView = (TextView) temp.findViewById(R.id.search_tt_selected_tags_content);
        textView.setText(bean.getTitle());


        temp.findViewById(R.id.search_tt_selected_tags_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagSelectResultLayout.removeView(temp);
                selectedTags.remove(bean);
            }
        });

        return temp;
    }

    /**
     * 添加标签，重复或已满5个时提示并返回 false
     */
    private boolean addTag(FeedTagBean bean) {
        // The duplicate check comes before the count check: with five tags, tapping one already
        // chosen shows the duplicate toast, not the limit toast.
        if (isTagSelected(bean)) {
            ToastUtils2.showToast(this, "不能选择已有的标签哦～");
            return false;
        } else if (!isSelectedTagCountAtLeast(5)) {
            selectedTags.add(bean);
            refreshSelectedTags();
            return true;
        } else {
            ToastUtils2.showToast(this, "最多只能添加5个标签哦～");
            return false;
        }
    }

    /**
     * A null topic is ignored. Otherwise the topic is stored, the summary is redrawn and
     * suggestions are requested by topicId. The loading view is shown and both tag lists are
     * hidden until showKeywordTags reveals them again.
     */
    private void selectTopic(TopicBean topic) {
        if(topic==null){
            return;
        }
        selectedTopic = topic;
        refreshSelectedTags();
        recommendTagsContainer.setTitle("根据 "+topic.getTitle()+" 推荐的标签");
        //加载推荐标签
        presenter.loadTagSuggestions(""+topic.topicId);
        //显示推荐标签加载状态
        multiTagsLoading.setWeakLoading(true);
        multiTagsLoading.setLoadType(0);
        recommendTagsContainer.setVisibility(View.GONE);
        historyTagsContainer.setVisibility(View.GONE);
    }

    private boolean isTagSelected(FeedTagBean bean) {
        // A null bean counts as not selected. contains relies on FeedTagBean.equals.
        return bean != null && selectedTags.contains(bean);
    }


    /**
     * True when the list holds at least max tags. addTag passes 5, which is the limit.
     */
    private boolean isSelectedTagCountAtLeast(int max) {
        return selectedTags.size() >= max;
    }


    /**
     * @param keyword 搜索关键词
     */
    public void truncateTitle(String keyword){
        //检测网络，没网不让提交
        if (!NetUtils.isNetworkAvailable(this)) {
            // Offline, only a toast is shown, and neither the keyboard nor the search state
            // changes.
            ToastUtils2.showToast(this, "网络未连接，请检查网络设置");
            return;
        }

        // hideKeyboard clears the previous results before the new search is sent.
        hideKeyboard();
        if (!TextUtils.isEmpty(keyword)) {
            presenter.searchKeyword(keyword);
        }
    }

    /**
     * Sends the caller exactly one result before closing. CANCEL carries no data. SUCCESS carries
     * a Pair of the topic, which may be null, and a copy of the tags cut to five, or null if the
     * list was set to null.
     */
    @Override
    public void finish() {
        if(!confirmed){
            MarchManager.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
        }else {
            //topic
            TopicBean recommendTopic = selectedTopic;

            List<FeedTagBean> recommendTagList = null;
            if (selectedTags != null) {
                recommendTagList = new ArrayList<>(selectedTags);
                if (recommendTagList.size() > 5) {
                    // Cutting down the copy leaves selectedTags itself unchanged. For example,
                    // seven tags become indices 0 to 4.
                    recommendTagList = recommendTagList.subList(0, 5);
                }
            }

            MarchResult marchResult = new MarchResult(new Pair<Object, Object>(recommendTopic, recommendTagList), MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(callerId, marchResult);
        }
        super.finish();
    }

    /**
     * The presenter has to be created and attached before initData, because the init methods and
     * the text watcher call it at once.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.search_tt_activity);

        callerId = getIntent().getLongExtra("CallerId", 0);

        presenter = new AcgSearchTTPresenter(this);
        presenter.attachView(this);

        setActionBarVisible(true);
        setActionMarginRight(1, 16.0F);
        setActionTextColor(R.color.color_green);
        setTitleTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        // The only path that sets confirmed, so only this button makes finish deliver the
        // selection.
        setActionTextWithClick("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.logTagEvent(getRPage(), "topiclabel_done", "hdtl0101");
                hideKeyboard();
                confirmed = true;
                finish();
            }
        });
        setDividerVisibleFlag(false);
        setTitleWithClick("添加话题标签", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        // Any touch on the scroll root hides the keyboard and still lets the scroll view handle
        // the touch.
        findViewById(R.id.root_scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        initData();

        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // The keyboard is hidden once the swipe-back gesture passes 10% of its travel.
                if (scrollPercent > 0.1) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        presenter = null;
    }

    /**
     * Tapping input_behavior closes the screen without setting confirmed, so the caller receives
     * CANCEL. Tapping the box logs the event and shows the cursor and keyboard only when the
     * cursor is hidden.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_behavior) {
            hideKeyboard();
            finish();
        } else if (id == R.id.input_box) {
            presenter.logTagEvent(getRPage(), "search_bar", "hdtl0102");
            if (!inputBox.isCursorVisible()) {
                inputBox.setCursorVisible(true);
                showKeyboard();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String kw = inputBox.getText().toString();
        if (TextUtils.isEmpty(kw)) {
            return true;
        }
        truncateTitle(kw);
        return true;
    }

    /**
     * Clears the topic and tags, then goes back. confirmed is still false here, so finish sends
     * CANCEL and never reads the cleared values.
     */
    @Override
    public void onBackBtnClick(View v) {
        hideKeyboard();
        selectedTags = null;
        selectedTopic = null;
        presenter.logTagEvent(getRPage(), "topiclabel_back", "hdtl0101");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //先关键盘
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the keyboard when the screen stops also clears the search result.
        hideKeyboard();
    }


    /**
     * 展示历史标签
     * @param beanList
     */
    @Override
    public void showHistoryTags(List<FeedTagBean> beanList) {
        historyTagsContainer.setContent(beanList);
    }

    @Override
    public void showTopics(List<TopicBean> beanList) {
        // Presenter callback that hands the recommended topics to the topic container, ending its
        // loading state.
        recommendTopicContainer.setLoadFinish(beanList);
    }

    /**
     * 展示搜索
     */
    @Override
    public void showSearchResult(SearchResultTTData result) {
        if (result == null) {
            if (NetUtils.isNetworkAvailable(AppState.context)) {
                ToastUtils2.showToast(this, "加载失败，请稍后重试");
            } else {
                //网络问题
                ToastUtils2.showToast(this, "网络未连接，请检查网络设置");
            }

            if(recommendMode){
                showRecommendTopics();
            }else {
                //显示标签列表
                showMultiTags();
            }
            return;
        }

        if (result.result == null) {
            if (!result.isCancel) {
                if (NetUtils.isNetworkAvailable(AppState.context)) {
                    ToastUtils2.showToast(this, "加载失败，请稍后重试");
                } else {
                    //网络问题
                    ToastUtils2.showToast(this, "网络未连接，请检查网络设置");
                }
            }

            if(recommendMode){
                showRecommendTopics();
            }else {
                //显示标签列表
                showMultiTags();
            }
            return;
        }

        mixResultsContainer.setContent(result);
        showSearchResults();
    }

    @Override
    public void showKeywordTags(String keyword, List<FeedTagBean> beanList) {
        recommendTagsContainer.setContentBeans(beanList);

        multiTagsLoading.setVisibility(View.GONE);
        historyTagsContainer.setVisibility(View.VISIBLE);
        recommendTagsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        // Puts the recommended topic container into its loading state.
        recommendTopicContainer.setLoading();
    }

    @Override
    public AcgSearchTTPresenter getPresenter() {
        return presenter;
    }
}
