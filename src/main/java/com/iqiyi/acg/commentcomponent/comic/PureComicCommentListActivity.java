/*
 * Screen that hosts two comment list fragments, a comment tab and a danmaku tab, in a swipeable
 * pager under a custom tab strip, with a back button and a sort filter in the title bar. onCreate
 * reads the intent extras first, because the fragment arguments are built from them, and then
 * wires the views and tabs. Choosing a sort updates the label and posts an EventBus message
 * carrying the sort type. The fragments receive their ids and page source only as arguments at
 * creation.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.CommentPageAdapter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.FontManager;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.popup.FilterPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class PureComicCommentListActivity extends AcgBaseCompatActivity implements PtrAbstractLayout.OnRefreshListener {
    /**
     * Intent and argument keys; the same constants name both what this activity reads and what it
     * passes on to its fragments.
     */
    public static String episodeIdKey = "episode_id";
    public static String parentIdKey = "parent_id";
    public static String sourceIdKey = "source_id";
    public static String comicIdKey = "comic_id";
    public static String sourcePageKey = "source_page";
    public static String showInputViewKey = "show_input_view";
    public static String tabTypeKey = "TAB_TYPE";
    public static String commentTabType = "comment";
    public static String danmakuTabType = "danmaku";
    public static int defaultPageSource = LogConstants.currentLevel;

    private MultiTouchViewPager viewPager;
    private ImageButton backButton;
    private TabLayout tabLayout;
    private TextView actionText;
    private RelativeLayout titleLayout;

    /**
     * Read from the intent and passed on: parentId as the fragments' episode id and sourceId as
     * their comic id.
     */
    private String parentId;
    private String sourceId;
    private int sourcePage;

    private List<AcgBaseCompatFragment> fragments = new ArrayList<>();
    /**
     * Current sort choice, 0 to 2, starting at 0; it seeds each new FilterPopup and travels in the
     * sort event.
     */
    private int sortType;
    private CommentPageAdapter pageAdapter;


    /**
     * Builds one tab's fragment. PAGE_SOURCE is always 1, and the two tabs differ only in their
     * tab type value.
     */
    private AcgBaseCompatFragment createCommentFragment(String typeValue) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle data = new Bundle();
        data.putInt("PAGE_SOURCE", 1);
        data.putString(tabTypeKey, typeValue);
        data.putString(comicIdKey, sourceId);
        data.putString(episodeIdKey, parentId);
        data.putInt(sourcePageKey, sourcePage);
        fragment.setArguments(data);
        return fragment;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        parentId = intent.getStringExtra(parentIdKey);
        sourceId = intent.getStringExtra(sourceIdKey);
        // Defaults to 1 when the extra is absent.
        sourcePage = intent.getIntExtra(sourcePageKey, 1);//from source page
        boolean showInputView = intent.getBooleanExtra(showInputViewKey, false);

    }

    private void setupTabs() {
        // Cleared first so a repeated call does not stack extra fragments onto the adapter.
        fragments.clear();
        // Order fixes tab positions: comment at index 0, danmaku at 1, matching the labels in
        // setupTabItems.
        fragments.add(createCommentFragment(commentTabType));
        fragments.add(createCommentFragment(danmakuTabType));

        pageAdapter = new CommentPageAdapter(getSupportFragmentManager());
        pageAdapter.setFragments(fragments);
        viewPager.setAdapter(pageAdapter);

        // setupWithViewPager creates the tabs from the adapter, so setupTabItems must run
        // afterwards or getTabAt would find no tabs.
        tabLayout.setupWithViewPager(viewPager);
        setupTabItems(tabLayout);

        // Added after the tabs are styled by hand, so the first tab's initial look comes from
        // setupTabItems rather than from this listener; both callbacks rely on every tab having
        // the custom view set there.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView titleText = view.findViewById(R.id.tv_tab_title);
                ImageView imgIndicator = view.findViewById(R.id.img_indicator);

                updateTabStyle(titleText, imgIndicator, false, PureComicCommentListActivity.this, R.style.TabLayoutUnSelected, View.GONE);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView titleText = view.findViewById(R.id.tv_tab_title);
                ImageView imgIndicator = view.findViewById(R.id.img_indicator);

                updateTabStyle(titleText, imgIndicator, true, PureComicCommentListActivity.this, R.style.TabLayoutSelected, View.VISIBLE);
            }
        });

    }

    private void initView() {
        StatusBarSpace statusBarSpace = findViewById(com.iqiyi.acg.runtime.R.id.status_bar);
        ScreenUtils.setStatusBarColor2(this, 1, true, Color.TRANSPARENT);
        titleLayout = findViewById(R.id.rl_title_comment);
        viewPager = findViewById(R.id.vp_comment);
        backButton = findViewById(R.id.actionBar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PureComicCommentListActivity.this.finish();
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        actionText = findViewById(R.id.tv_action);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup on each click, anchored on the title bar and given the current
                // sortType.
                FilterPopup filterPopup = new FilterPopup(PureComicCommentListActivity.this, titleLayout, sortType);
                filterPopup.setListener(new FilterPopup.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(int position) {
                        // Positions 0, 1 and 2 map to sortType 0 (all), 1 (hottest) and 2 (newest)
                        // with the matching label; any other position leaves both unchanged but
                        // still posts the event and dismisses.
                        if (position == 0) {
                            sortType = 0;
                            actionText.setText("全部");
                        } else if (position == 1) {
                            sortType = 1;
                            actionText.setText("最热");
                        } else if (position == 2) {
                            sortType = 2;
                            actionText.setText("最新");
                        }
                        // Broadcast so listeners can reload with the new sort.
                        EventBus.getDefault().post(new EventMessage(43, sortType));
                        filterPopup.dismiss();
                    }
                });
                filterPopup.show();
            }
        });

        // Runs last, since it needs viewPager and tabLayout from the lookups above.
        setupTabs();
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity_pure_comic_comment_list);
        // Must come before initView: initView builds the fragments, which read sourceId, parentId
        // and sourcePage.
        readIntentExtras();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
    }


    /**
     * Applies one tab's selected or unselected look. The typeface is set after the text
     * appearance, which can carry its own font, so the medium or regular face wins.
     */
    private void updateTabStyle(TextView titleText, ImageView imgIndicator, boolean isSelected, Context context, int textStyle, int indicatorViewState) {

        titleText.setSelected(isSelected);
        titleText.setTextAppearance(context, textStyle);
        titleText.setTypeface(isSelected ? FontManager.getInstance().getMediumTypeface() : FontManager.getInstance().getRegularTypeface());
        imgIndicator.setVisibility(indicatorViewState);
    }

    private void setupTabItems(TabLayout tabLayout) {
        // Labels by index; their order must follow the fragment order in setupTabs (comment, then
        // danmaku).
        final String[] tabs = new String[]{"评论", "弹幕"};

        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            //添加自定义item布局
            tab.setCustomView(R.layout.item_tab_layout);

            View customView = tab.getCustomView();
            TextView titleTextView = customView.findViewById(R.id.tv_tab_title);
            ImageView imgIndicator = customView.findViewById(R.id.img_indicator);

            // Tab 0 is styled as selected by hand because the selection listener is not yet
            // registered when this runs.
            if (i == 0) {
                //默认选中第一个
                titleTextView.setSelected(true);
                imgIndicator.setVisibility(View.VISIBLE);
                titleTextView.setTextAppearance(PureComicCommentListActivity.this, R.style.TabLayoutSelected);
                titleTextView.setTypeface(FontManager.getInstance().getMediumTypeface());
            } else {
                titleTextView.setSelected(false);
                titleTextView.setTextAppearance(PureComicCommentListActivity.this, R.style.TabLayoutUnSelected);
                titleTextView.setTypeface(FontManager.getInstance().getRegularTypeface());
                imgIndicator.setVisibility(View.GONE);
            }
            titleTextView.setText(tabs[i]);
        }
    }
}
