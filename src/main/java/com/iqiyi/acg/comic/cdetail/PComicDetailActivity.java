/*
 * Shows one comic's detail page: a collapsing header with cover, title, tags and counters, a
 * two-page pager of detail and catalog fragments, and a footer with follow, comment and read
 * buttons. The comic id is read from the intent in onCreate before the views and the presenter
 * requests that use it. Loaded data enters through the public bindComicDetail and updateBenefitTag
 * methods. Follow state lives in the local ComicDao under the current user id, or "0" for guests,
 * and toggleFollow keeps the database, icons, follow counter and CollectionManager in step. The
 * header's scroll progress drives its alpha and icon set, and the same progress decides whether
 * the top-right button follows or shares; onMessageEvent reacts to event codes, and page enter and
 * exit are sent as pingbacks.
 */
package com.iqiyi.acg.comic.cdetail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.comic.CollectionManager;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.fragment.PureComicCatelogFragment;
import com.iqiyi.acg.comic.cdetail.fragment.PureComicDetailFragment;
import com.iqiyi.acg.comic.cdetail.presenter.PDetailPresenter;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.purecomic.comic.BenefitPriceBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PComicDetailActivity extends AcgBaseCompatMvpActivity<PDetailPresenter> implements View.OnClickListener {

    /**
     * Tab type values: createFragment picks the fragment class by them, and createFragmentArgs
     * stores the chosen one under tabTypeKey.
     */
    public static String detailTabKey = "detail";
    public static String chapterTabKey = "chapter";
    public static String tabTypeKey = "TAB_TYPE";

    // 作品参数
    private String comicId = "";

    // 历史紀錄
    private ReadHistoryBean readHistory;
    // 收藏作品
    private StarComicBean starComic;
    // 页面相关记录
    private long pageEnterTime;
    /**
     * Written only by trackPageExit; the reported duration is this minus pageEnterTime, clamped at
     * zero.
     */
    private long pageExitTime;

    // 作品详情
    private ComicDetailBean comicDetail;

    // 详情页面滚动过程中的进度[0, 1]
    float scrollProgress;

    // 页面布局
    private AppBarLayout appBarLayout;
    // 折叠标题栏与透明度变化的背景
    private CollapsingToolbarLayout collapsingToolbar;
    private View actionBarBackground;
    // 顶部标题栏高度
    private int toolbarHeight;
    // 标题栏图标是否为白色（头图展开时）
    private boolean isTitleCollapsed = true;

    // PageView 容器
    private MultiTouchViewPager contentPager;
    // ViewPager 的页面
    private List<AcgBaseCompatFragment> fragments = new ArrayList<>();
    // viewpager的适配器
    private PComicDetailPageAdapter pageAdapter;

    // 封面图
    private SimpleDraweeView comicCoverView;

    // VIP入口
    private ImageView vipCoverIcon;

    // 返回按钮
    private ImageView backIcon;
    // 右上角的更多/关注按钮
    private ImageView moreIcon;
    // 折叠布局内的关注按钮
    private ImageView starIcon;
    // 底部布局内的关注按钮
    private ImageView starFooterIcon;
    //底部布局容器
    private RelativeLayout starLayout;
    // 底部布局容器
    private RelativeLayout twoLayout;


    // 漫画标题
    private TextView detailTitleView;
    // FUN会员免费/折扣标签
    private AcgTagView funFreeTag;
    // 标签容器
    private FlexboxLayout tagsLayout;

    // 标题
    private TextView comicTitleView;
    // 底部的继续阅读按钮
    private TextView readContinueView;

    // Tab 适配器
    private EpisodeTabLayout episodeTabLayout;
    /**
     * Built in setupViewPager over contentPager, so tab taps and page swipes select the same page.
     */
    private EpisodeTabLayout.DefaultAdapter tabAdapter;


    // 人气
    private AcgTagView popularityTag;
    // 热门评论
    private AcgTagView hotCommentsTag;
    // 追漫人数
    private AcgTagView starTag;

    // 收藏状态
    private boolean isFollowed = false;

    /**
     * Every tab fragment receives its tab type and the current comicId, so comicId must already be
     * read when the fragments are created.
     */
    private Bundle createFragmentArgs(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(tabTypeKey, type);
        bundle.putString("comicId", comicId);
        return bundle;
    }

    /**
     * Only the detail and chapter keys map to a fragment class; both get the same argument bundle
     * layout.
     */
    private AcgBaseCompatFragment createFragment(String type) {
        AcgBaseCompatMvpFragment detailFragment = null;
        if (detailTabKey.equals(type)) {
            detailFragment = new PureComicDetailFragment();
        } else if (chapterTabKey.equals(type)) {
            detailFragment = new PureComicCatelogFragment();
        }
        detailFragment.setArguments(createFragmentArgs(type));
        return detailFragment;
    }

    /**
     * Guests are looked up under user id "0"; the result, possibly null, sets the read button text
     * right away.
     */
    private void loadReadHistory(String comicId) {
        ComicDao database = PureComicDataBaseHolder.getInstance().getDatabase();
        String userId = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0";
        readHistory = database.findHistory(comicId, userId);
        updateContinueText();
    }

    /**
     * Hides the VIP entry when the monthly-member value is 1 and shows it for any other value.
     */
    private void updateVipIcon() {
        vipCoverIcon.setVisibility(UserInfoHelper.getMonthlyMember() == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows with sync status 2 are excluded; that is the status toggleFollow writes when
     * unfollowing a row that has a collectId, so such rows count as unfollowed here while they
     * wait for sync.
     */
    private void loadStarStatus(String comicId) {
        starComic = PureComicDataBaseHolder.getInstance().
                getDatabase().findStarExcludingStatus(comicId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2);
        if (starComic != null) {
            showFollowed();
        } else {
            showUnfollowed();
        }
    }

    /**
     * The top-right icon shows follow state only while isTitleCollapsed is false, that is once the
     * header is scrolled up; otherwise it stays the white more icon, matching setupScrollListener.
     */
    private void showFollowed() {
        isFollowed = true;
        starIcon.setImageResource(R.drawable.comic_details_follow);
        starFooterIcon.setImageResource(R.drawable.ic_follow_40_pressed);
        moreIcon.setImageResource(isTitleCollapsed ? R.drawable.nav_ic_more_white_public :
                R.drawable.nav_follow_pressed_public);
    }

    private void showUnfollowed() {
        isFollowed = false;
        starIcon.setImageResource(R.drawable.ic_unsubscribe);
        starFooterIcon.setImageResource(R.drawable.ic_follow_40_normal);
        moreIcon.setImageResource(isTitleCollapsed ? R.drawable.nav_ic_more_white_public :
                R.drawable.nav_follow_normal_public);
    }

    /**
     * isFollowed is read before anything changes, so the pingback reports the action the user
     * asked for.
     */
    private void toggleFollow() {
        boolean isToCancel = isFollowed;
        trackFollowClick(isToCancel);
        if (isToCancel) {
            StarComicBean starComicBean = PureComicDataBaseHolder.getInstance().getDatabase()
                    .findStar(comicId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
            if (null != starComicBean) {
                if (TextUtils.isEmpty(starComicBean.getCollectId())) {
                    //没有collectId就直接删除
                    PureComicDataBaseHolder.getInstance().getDatabase().deleteStar(comicId);
                } else {
                    //已有collectId时更新状态，等待同步
                    PureComicDataBaseHolder.getInstance().getDatabase().updateStarSyncStatus(comicId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2);
                }
                // The change event goes out only when a local row existed; the collection removal
                // and UI updates below run either way.
                EventBus.getDefault().post(new EventMessage(50, comicId, 2));
            }
            CollectionManager.getInstance().removeCollectionItem(this, comicId);
            showUnfollowed();
            if (comicDetail != null) {
                // The tag gets the decremented value before the bean is updated; a count that
                // drops to 0 or below hides the tag through setCountTag.
                setCountTag(starTag, comicDetail.getFollows() - 1);
                comicDetail.setFollows(comicDetail.getFollows() - 1);
            }
        } else {
            // Before bindComicDetail has stored comicDetail, following changes only the icons: the
            // counter, database insert, event and collection add all need the detail bean.
            showFollowed();
            if (comicDetail != null) {
                setCountTag(starTag, comicDetail.getFollows() + 1);
                comicDetail.setFollows(comicDetail.getFollows() + 1);
                PureComicDataBaseHolder.getInstance().getDatabase().insertStar(mPresenter.buildStarComic(comicDetail));
                EventBus.getDefault().post(new EventMessage(50, mPresenter.buildStarComic(comicDetail), 1));
                CollectionManager.getInstance().addCollectionItem(this, mPresenter.buildCollectionItem(comicDetail));
            }

        }
    }

    /**
     * 适配刘海屏和状态栏高度
     */
    private void adjustToolbarHeight() {
        // Relies on onCreate setting toolbarHeight before initView calls this; the collapsed
        // header and the fading background both take that height.
        collapsingToolbar.setMinimumHeight(toolbarHeight);
        // The cast requires the background view to sit inside a RelativeLayout in the layout file.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarBackground.getLayoutParams();
        params.height = toolbarHeight;
        actionBarBackground.setLayoutParams(params);
    }

    /**
     * 设置滚动监听器，监听滚动事件
     */
    private void setupScrollListener() {
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, i) -> {
            // The offset runs from 0 when fully expanded to minus the total scroll range when
            // collapsed, so progress falls from 1 to 0; a range of 600 with offset -300 gives 0.5.
            scrollProgress = i / (float) appBarLayout1.getTotalScrollRange() + 1;
            float backgroundAlpha;
            float transformHalf = 0.85f;
            // Below 0.85 the bar fades in linearly: progress 0.425 gives alpha 1 - 0.5 = 0.5, and
            // progress 0 gives full opacity.
            if (scrollProgress < transformHalf) {
                backgroundAlpha = 1 - scrollProgress / transformHalf;
                detailTitleView.setAlpha(backgroundAlpha);
                actionBarBackground.setAlpha(backgroundAlpha);
                // Icons switch only when the threshold is crossed, tracked by isTitleCollapsed, so
                // resources are not reset on every offset callback.
                if (isTitleCollapsed) {
                    isTitleCollapsed = false;
                    backIcon.setImageResource(R.drawable.nav_ic_back_public);
                    // Once the header is scrolled up, the top-right icon shows the follow state,
                    // the same choice showFollowed and showUnfollowed make.
                    moreIcon.setImageResource(isFollowed ? R.drawable.nav_follow_pressed_public :
                            R.drawable.nav_follow_normal_public);
                }
            } else {
                // From 0.85 upward the title and bar are fully transparent and the white icons are
                // used over the cover.
                detailTitleView.setAlpha(0f);
                actionBarBackground.setAlpha(0f);
                if (!isTitleCollapsed) {
                    isTitleCollapsed = true;
                    backIcon.setImageResource(R.drawable.nav_ic_back_white_public);
                    moreIcon.setImageResource(R.drawable.nav_ic_more_white_public);
                }
            }
        });
    }

    /**
     * Two independent presenter requests; nothing is requested when there is no presenter.
     */
    private void loadComicData() {
        if (mPresenter != null) {
            mPresenter.loadComicDetail(comicId);
            mPresenter.loadBenefitPrice(comicId);
        }
    }

    private void readComicIdFromIntent() {
        // Must run before setupViewPager and loadComicData, which both read comicId.
        this.comicId = IntentUtils.getStringExtra(getIntent(), "comicId");
    }

    private void setupViewPager() {
        episodeTabLayout = findViewById(R.id.tab_layout);
        contentPager = findViewById(R.id.fragmentPager);
        // Clearing first keeps a repeated call from adding a second set of pages; index 0 is the
        // detail page and index 1 the catalog, matching the adapter's titles.
        fragments.clear();
        fragments.add(createFragment(detailTabKey));
        fragments.add(createFragment(chapterTabKey));
        pageAdapter = new PComicDetailPageAdapter(getSupportFragmentManager());
        pageAdapter.setFragments(fragments);
        // With only two pages, a limit of 1 keeps both fragments attached while either one is
        // shown.
        contentPager.setOffscreenPageLimit(1);
        contentPager.setAdapter(pageAdapter);

        tabAdapter = new EpisodeTabLayout.DefaultAdapter(contentPager);
        episodeTabLayout.setUpAdapterWithDefaultAttr(tabAdapter);
    }

    /**
     * All chapter opening goes through the presenter; the call is dropped when it is null.
     */
    private void openChapter(Context context, String comicId, String chapterId, int chapterOrder) {
        if (mPresenter != null) {
            mPresenter.routeToComic(context, comicId, chapterId, chapterOrder);
        }
    }

    private void openComment() {
        // Guests are sent to login, and this method does not open the comment screen afterwards.
        if (!UserInfoHelper.isLogin()) {
            UserInfoHelper.login(this);
            return;
        }
        //跳转评论页面
        ComicCommentInputActivity.startForComment(this, comicId, "0",
                "", "", true, 0, "按捺不住，马上吐个槽~");
    }

    private void updateContinueText() {
        // With no history the button offers to start reading; otherwise it names the stored
        // chapter order.
        readContinueView.setText(readHistory != null ? "继续阅读第" + readHistory.getChapterOrder() + "话" : "开始阅读");
    }

    /**
     * Asks the presenter to open the comment list for the bound comic; does nothing before
     * bindComicDetail.
     */
    private void loadComicPurchase() {
        if (mPresenter != null && comicDetail != null) {
            mPresenter.openCommentList(this, comicDetail.getComicId());
        }
    }

    /**
     * Comment, follow and VIP clicks share rpage comic_detail, title 20 and the comic id as
     * referrer, and differ only by action or block.
     */
    private void trackCommentClick() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setTitle("20");
        builder.setReferrer(comicId);
        builder.setAction("comment");
        builder.sendClick();
    }

    private void trackFollowClick(boolean isToCancel) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setTitle("20");
        builder.setReferrer(comicId);
        builder.setAction(isToCancel ? "unfollow" : "follow");
        builder.sendClick();
    }

    private void trackVipClick() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setTitle("20");
        builder.setReferrer(comicId);
        builder.setBlock("CD:GotoFun");
        builder.setAction("");
        builder.sendClick();
    }

    /**
     * Sends title 22 with the channel id; onStart resets pageEnterTime afterwards, so the first
     * exit is measured from onStart.
     */
    private void trackPageEnter() {
        pageEnterTime = System.currentTimeMillis();
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setTitle("22");
        builder.setReferrer(comicId);
        builder.setPushId(AppState.channelId + "");
        builder.sendClick();
    }

    private void trackPageExit() {
        pageExitTime = System.currentTimeMillis();
        long time = pageExitTime - pageEnterTime;
        // Clamped at 0 so the reported duration is never negative, for example if the system clock
        // moved back.
        if (time < 0) {
            time = 0;
        }
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setTitle("30");
        builder.setReferrer(comicId);
        builder.setTm(time + "");
        builder.setPushId("" + AppState.channelId);
        builder.sendClick();
        // Cleared after the exit event, so later pingbacks read the cleared channel id.
        AppState.channelId = "";
    }

    /**
     * Must run after setContentView; adjustToolbarHeight is called only after the two views it
     * sizes have been found.
     */
    private void initView() {
        // ab_comic_detail
        appBarLayout = findViewById(R.id.ab_comic_detail);
        // toolbar_comic 顶部栏
        collapsingToolbar = findViewById(R.id.toolbar_comic);
        // action_bar_container_bg 随滚动改变透明度的标题栏底色
        actionBarBackground = findViewById(R.id.action_bar_container_bg);
        //配合刘海屏更改顶部标题栏高度
        adjustToolbarHeight();
        //设置Tab容器、填充页容器
        setupViewPager();

        // 封面图
        comicCoverView = findViewById(R.id.comicCover);
        //vip入口
        vipCoverIcon = findViewById(R.id.img_vip_cover_detail);
        vipCoverIcon.setOnClickListener(this);


        // 返回按钮
        backIcon = findViewById(R.id.img_detail_back);
        backIcon.setOnClickListener(this);
        // 右上角的更多/关注按钮
        moreIcon = findViewById(R.id.img_detail_more);
        moreIcon.setOnClickListener(this);
        // 顶部标题
        detailTitleView = findViewById(R.id.tv_detail_title);
        // FUN会员免费/折扣标签
        funFreeTag = findViewById(R.id.tag_fun_free);
        // 标签容器
        tagsLayout = findViewById(R.id.fl_tags);

        // 漫画标题
        comicTitleView = findViewById(R.id.tv_comic_title);

        // 人气、热门评论、追漫人数
        popularityTag = findViewById(R.id.tag_popularity);
        hotCommentsTag = findViewById(R.id.tag_hot_comments);
        starTag = findViewById(R.id.tag_star);


        //底部的继续阅读按钮
        readContinueView = findViewById(R.id.tv_read_continue);
        // 折叠布局内的关注按钮
        starIcon = findViewById(R.id.img_star);
        starIcon.setOnClickListener(this);
        readContinueView.setOnClickListener(this);
        // 底部布局内的关注按钮
        starFooterIcon = findViewById(R.id.img_star_footer);
        starFooterIcon.setOnClickListener(this);

        //RL1
        starLayout = findViewById(R.id.rl_star);
        // The footer containers also route to onClick: rl_star toggles follow and rl_two opens
        // comments.
        starLayout.setOnClickListener(this);
        //RL2
        twoLayout = findViewById(R.id.rl_two);
        twoLayout.setOnClickListener(this);
    }

    /**
     * Counts of 0 or less hide the tag with INVISIBLE, so it keeps its space and the row does not
     * shift.
     */
    private void setCountTag(AcgTagView tag, long num) {
        if (num > 0) {
            tag.setVisibility(View.VISIBLE);
            tag.setText(NumberFormatter.formatCountCn(num));
        } else {
            tag.setVisibility(View.INVISIBLE);
        }
    }

    private void addTagLabels(List<String> labels) {
        // Returns before clearing, so a null or empty list leaves any earlier labels in place.
        if (CollectionUtils.isEmpty(labels)) {
            return;
        }
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, ScreenUtils2.dp2px(this, 8.0f), 0);
        layoutParams.setFlexShrink(0.0f); // shrunk a(float): the tag keeps its width
        // Cleared so that repeated binds replace labels rather than append them.
        tagsLayout.removeAllViews();

        //超出三个不显示
        int maxLabelsCount = 2;
        // i <= 2 admits indices 0 to 2, so at most three labels; a blank entry still uses a slot,
        // so ["", a, b, c] shows only a and b.
        for (int i = 0; i < labels.size() && i <= maxLabelsCount; i++) {
            // Inflated with no parent; the shared layoutParams are applied when the view is added.
            View view = LayoutInflater.from(this).inflate(R.layout.detail_item_tag_label, null, false);
            //初始化标签内容对象
            TextView labelTv = view.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(labels.get(i))) {
                labelTv.setText(labels.get(i));
                tagsLayout.addView(view, layoutParams);
            }
        }
    }

    /**
     * Shows the tag only for benefit type 1 or 2, each with its own text; a missing benefit or any
     * other type hides it with GONE.
     */
    public void updateBenefitTag(BenefitPriceBean benefitBean) {
        if (benefitBean.getMontlyMemberBenefit() != null) {
            funFreeTag.setVisibility(View.VISIBLE);
            if (benefitBean.getMontlyMemberBenefit().getMonthlyMemberBenefitType() == 1) {
                funFreeTag.setText("FUN会员免费");
            } else if (benefitBean.getMontlyMemberBenefit().getMonthlyMemberBenefitType() == 2) {
                funFreeTag.setText("FUN会员折扣");
            } else {
                funFreeTag.setVisibility(View.GONE);
            }
        } else {
            funFreeTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_detail_back) {
            finish();
        } else if (v.getId() == R.id.img_detail_more) {
            // Uses the same 0.85 threshold as setupScrollListener: while the header is scrolled up
            // the button follows or unfollows, otherwise it shares, and sharing needs the bound
            // detail.
            if (scrollProgress < 0.85f) {
                //右上角更多/关注实现
                toggleFollow();
            } else {
                //分享
                if (mPresenter != null && comicDetail != null) {
                    mPresenter.shareComic(comicDetail);
                }
            }
        } else if (v.getId() == R.id.img_vip_cover_detail) {
            trackVipClick();
            // Guests are sent to login instead of the charge flow.
            if (UserInfoHelper.isLogin()) {
                UserInfoHelper.chargeFun(this, "8a405e152aa9aadb");
            } else {
                UserInfoHelper.login(this);
            }
        } else if (v.getId() == R.id.rl_star || v.getId() == R.id.img_star_footer || v.getId() == R.id.img_star) {
            //关注按钮
            toggleFollow();
        } else if (v.getId() == R.id.tv_read_continue) {
            // A stored history reopens its chapter by id and parsed order; otherwise chapter 1
            // opens with an empty chapter id.
            if (readHistory != null) {
                openChapter(this, comicId, readHistory.getChapterId(), Integer.parseInt(readHistory.getChapterOrder()));
            } else {
                openChapter(this, comicId, "", 1);
            }
        } else if (v.getId() == R.id.rl_two) {
            //吐个槽
            openComment();
            // The pingback is sent even when openComment only redirected to login.
            trackCommentClick();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate.
        ScreenUtils.setStatusBarColor2(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_detail);
        readComicIdFromIntent();
        //手势返回关闭
        getSwipeBackLayout().setEnableGesture(false);
        // Status bar height plus a 44dp bar; it is set before initView because adjustToolbarHeight
        // reads it.
        toolbarHeight = ScreenUtils.getCachedStatusBarHeight(this) + ScreenUtils2.dp2px(this, 44.0f);
        //初始化页面控件
        initView();
        //标题栏随滚动变化
        setupScrollListener();
        //请求漫画数据
        loadComicData();
        // VIP icon visibility is set once here from the current membership value.
        updateVipIcon();
        //pingback投递
        trackPageEnter();
    }

    /**
     * Codes 44 to 47 are handled; any other code is ignored.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        if (event.what == 44) {
            //打开吐槽页
            openComment();
        } else if (event.what == 45) {
            //打开漫画购买界面
            loadComicPurchase();
        } else if (event.what == 46) {
            //打开章节
            CataLogBean.AllCatalogBean.ComicEpisodesBean chapter = (CataLogBean.AllCatalogBean.ComicEpisodesBean) event.obj;
            // The episode id is converted to a string; the episode order is passed as is.
            openChapter(this, comicId, chapter.getEpisodeId() + "", chapter.getEpisodeOrder());
            // comicDetail is null until bindComicDetail runs; the history is only updated after that.
            if (comicDetail != null) {
                readHistory = ComicConverter.toReadHistory(comicDetail.getComicId(), chapter);
                updateContinueText();
            }
        } else if (event.what == 47) {
            //开始阅读推荐漫画
            openChapter(this, ((RelatedRecommendBean) event.obj).getId(), "", 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the button text follows whatever history the database holds
        // each time the page returns to the foreground.
        loadReadHistory(comicId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the timer on every start, so each exit pingback covers one visible span from
        // onStart to onStop.
        pageEnterTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Exit is tracked here, paired with onStart, and not in onPause.
        trackPageExit();
    }

    @Override
    protected void setMaxNumOfInstance() {
        // Passes 3 to the base class's instance limit.
        setMaxNumOfInstance(3);
    }

    @Override
    public PDetailPresenter getPresenter() {
        // Supplies a new presenter bound to this activity on each call.
        return new PDetailPresenter(this);
    }

    public void bindComicDetail(ComicDetailBean bean) {
        // Stored first, so toggleFollow, onClick and event handling can use the detail from here
        // on.
        this.comicDetail = bean;
        // Follow state is looked up by the detail's own id, not by the intent's comicId.
        loadStarStatus(bean.getComicId() + "");
        String uid = String.valueOf(bean.getComicId());
        // The comic id string is also passed as the uid to the URL sizer.
        loadCover(uid, comicCoverView, bean.getPic());
        comicTitleView.setText(bean.getTitle());
        detailTitleView.setText(bean.getTitle());
        //漫画标签
        addTagLabels(bean.getComicTagList());
        //人气、追漫、评论数
        bindCounters(bean);
    }

    private void bindCounters(ComicDetailBean detail) {
        //人气
        if (detail.getPopularity() != null) {
            // A null popularity leaves that tag as it was; the follow and comment tags are always
            // set.
            setCountTag(popularityTag, detail.getPopularity().getTotal());
        }
        //追漫
        setCountTag(starTag, detail.getFollows());
        //热门评论
        setCountTag(hotCommentsTag, detail.getComments());
    }

    /**
     * 封面设置
     */
    private void loadCover(String uid, SimpleDraweeView view, String pic) {
        // An empty picture URL leaves the current image unchanged; otherwise the sized variant
        // tagged _1080_608 is requested.
        if (!TextUtils.isEmpty(pic)) {
            view.setImageRequest(ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(ImageUrlSizer.getInstance().buildSizedUrl(uid, pic, "_1080_608"))).build());
        }
    }
}
