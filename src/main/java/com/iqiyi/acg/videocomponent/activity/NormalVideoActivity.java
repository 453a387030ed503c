/*
 * Shows a video album's detail screen. A player area is driven by the inherited presenter field (a
 * ComicVideoComponent). A ListView's header holds the title, tags, counters, episodes and series,
 * with related videos listed below, and a comment tab swaps in a CommentListFragment. onCreate
 * builds the views and calls setAlbumAndLoad; the presenter answers through showVideoDetail, which
 * stores videoDetail3 and calls bindVideoDetail to fill the header. Related videos arrive
 * separately from VideoPageProvider in onRelatedVideos, and reaching the list bottom opens the
 * next related album not yet requested. The inherited qipuId is the current album id that loading,
 * tracking, likes and follows all key on; follow and like state are read from and written to the
 * local PureComicDataBase.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.GridItemDecoration;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.comic.CommentListFragment;
import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentView;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.runtime.util.IdGenerator;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.FontManager;
import com.iqiyi.acg.runtime.baseutils.TypefaceManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.Stub;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.adapter.RelatedVideosAdapter2;
import com.iqiyi.acg.videocomponent.adapter.SuperEpisodeAdapter;
import com.iqiyi.acg.videocomponent.feedplayer.ComicVideoComponent;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;
import com.iqiyi.acg.videocomponent.utils.ResultCodeParser;
import com.iqiyi.acg.videocomponent.utils.VideoPageProvider;
import com.iqiyi.acg.videocomponent.widget.ComicVideoView;
import com.iqiyi.acg.videocomponent.widget.RelatedVideosItem;
import com.iqiyi.acg.videocomponent.widget.SelectorView;
import com.iqiyi.acg.videocomponent.widget.VideoDetailListView;
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeLayoutView;
import com.iqiyi.acg.videocomponent.widget.expandable.ExpandableLayout;
import com.iqiyi.acg.videocomponent.widget.pop.EpisodeSelectPopup;
import com.iqiyi.acg.videoview.panelservice.episode.PanelStyleProvider;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.dataloader.providers.video.VideoView;
import com.iqiyi.video.qyplayersdk.util.PlayerActivityUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qytraffic.flowsetting.FlowSettingActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Implements many callback interfaces so that the player component, list views, episode widgets,
 * related-video items, the comment preview and the data provider all report back to this one
 * activity, which routes each event into the shared state held below.
 */
public class NormalVideoActivity extends BaseVideoActivity implements VideoView,
        View.OnClickListener, EpisodeRecyclerViewAdapter.OnEpisodeClickListener, PlayerControlCallback,
        ComicVideoView.ComicVideoCallback, BriefIntroductionView.OnBriefClickListener, VideoDetailListView.OnReachBottomListener,
        PanelStyleProvider, RelatedVideosItem.OnVideoClickListener, FlatComicCommentView.IFaceCallback{

    /**
     * Mutable public statics: sourceTypeComic is sent as the position of episode-click pingbacks,
     * and sourceTypeRelated is passed as the second argument of trackDynamicEvent, which puts it
     * in the position slot.
     */
    public static String sourceTypeComic = "2";
    public static String sourceTypeRelated = "3";

    /**
     * Bundle keys read by the comment fragment; createCommentFragment fills them from the current
     * album.
     */
    public static String tabTypeKey = "TAB_TYPE";
    public static String comicIdKey = "comic_id";
    public static String episodeIdKey = "episode_id";
    public static String showInputViewKey = "isShowInputView";

    private RelativeLayout videoTabLayout;

    private RelativeLayout commentTabLayout;

    private RelativeLayout introduceLayout;

    private RelativeLayout likeLayout;

    private RelativeLayout superTitleLayout;

    private RelativeLayout commentLayout;

    private RelativeLayout vipVideoLayout;
    
    private RelativeLayout commentsLayout;

    private RelativeLayout starLayout;

    private ImageView commentTabIcon;

    private ImageView videoTabIcon;

    private ImageView likeIcon;

    private ImageView starIcon;

    private ImageView starCartoonIcon;

    private TextView commentTabText;

    private TextView videoTabText;

    private TextView cartoonIntroduceText;

    private TextView superAlbumText;

    private TextView superMoreText;

    private TextView commentFooterNum;

    private TextView likeNumText;

    private TextView starNumText;

    private AppCompatTextView commentNumText;

    private EpisodeLayoutView episodeLayout;

    private FrameLayout collectBarContainer;

    private SelectorView collectionItem;

    private FlexboxLayout tagsLayout;

    private FlatComicCommentView videoComment;

    private View commentInputContainer;
    
    private View inputCommentView;

    private RecyclerView superEpisodeList;

    /**
     * Set when the video tab is first entered in onCreate; onDestroy subtracts it from the current
     * time to get pageDuration in milliseconds.
     */
    private long pageStartTime;
    private long pageDuration;

    private SuperEpisodeAdapter superEpisodeAdapter;
    
    /**
     * Sent as the pingback title: "22" on page entry and "30" on page exit.
     */
    private String pageEventCode;

    /**
     * Latest album detail from showVideoDetail; it is null until the first result arrives or after
     * a null result, which is why most readers check it first.
     */
    private VideoDetailBean videoDetail3;

    private TextView animationTitleText;
    private TextView introductionText;
    private TextView providerText;
    private LoadingView loadingView;

    private ExpandableLayout expandableLayout;

    /**
     * Created lazily by initEpisodePopup on first use and dropped in onDestroy, so code that
     * reaches it outside those paths checks for null.
     */
    private EpisodeSelectPopup episodePopup;

    ListView videoListView;
    ViewGroup videoContainer;
    View seasonSplitLine;
    View guessLikeSplitLine;

    private View superEpisodeParent;

    RelatedVideosAdapter2 relatedVideosAdapter;

    View listHeaderView;

    /**
     * Collected flag reported by updateProgress message 65536; it is passed to toggleCollect on
     * the collect button and returned by isDownloaded.
     */
    private boolean isCollected = false;

    VideoPageProvider videoPageProvider;
    /**
     * Set to 1 when the current detail has a non-empty episode list and to 0 otherwise (see
     * updateEpisodeFlag); it gates the episode popup, popup data and episode scrolling.
     */
    private int hasEpisodes;
    /**
     * Guards loadRelatedVideos against overlapping requests; onRelatedVideos and showError are
     * what clear it again.
     */
    boolean loadingRelated = false;
    int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Becomes true once the comment preview's top edge has scrolled on screen; nothing in this
     * class sets it back to false, so the check in onScroll stops after the first hit.
     */
    boolean commentVisible = false;
    /**
     * Remembers the chosen tab so onConfigurationChanged can restore it when returning to
     * portrait.
     */
    private boolean videoTabSelected = true;
    /**
     * Entity id of the series last chosen in playSuperEpisode; changeEpisode clears it, and series
     * mode hands it to the popup as playingTag.
     */
    private String selectedSuperEpisodeId = "";
    /**
     * Whether the current album counts as followed; checkFollowState sets it from the database,
     * and toggleFollow reads it to decide which way to toggle.
     */
    private boolean followed = false;

    View relatedVideoHeader;
    /**
     * Last non-empty related list delivered by onRelatedVideos; onReachBottom walks it in order.
     */
    private List<RelatedVideosBean> relatedVideos = new ArrayList<>();
    private CloudConfigBean cloudConfig;
    /**
     * Used as a set, with key and value both the album id, so that onReachBottom opens each
     * related album at most once while this activity lives.
     */
    private Map<String, String> requestedAlbumIds = new HashMap<>();

    /**
     * Registered in onCreate and unregistered in onDestroy under the class's simple name; on a
     * user-info change the VIP banner is hidden for members (isMember == 1) and shown otherwise.
     */
    private UserInfoCallback userInfoListener = new UserInfoCallback() {
        @Override
        public void onResult(boolean isChanged, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            if (isChanged) {
                setVipVisibility(newUserInfo.isMember == 1);
            }
        }
    };

    /**
     * The VIP promotion row is shown only to users who are not VIP.
     */
    private void setVipVisibility(boolean isVip) {
        vipVideoLayout.setVisibility(isVip ? View.GONE : View.VISIBLE);
    }

    /**
     * Called with the follow state before it flips, so the action names the operation being done:
     * followed == true sends "unfollow".
     */
    private void trackFollowClick(boolean followed) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_bottom_actionbar");
        builder.setTitle("20");
        builder.setReferrer(qipuId);
        builder.setAction(followed ? "unfollow" : "follow");
        builder.sendClick();
    }

    /**
     * An empty id shows the error panel without any request; otherwise qipuId is set and the
     * presenter refreshes that album, whose detail comes back through showVideoDetail. The retry
     * button in showLoadError also uses this path.
     */
    private void setAlbumAndLoad(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            showLoadError();
            return;
        }
        qipuId = albumId;
        if (null != presenter) {
            presenter.refreshVideoInfo(albumId);
        }
    }

    /**
     * Each call tags the event with a fresh id from IdGenerator as ce, so two events for the same
     * block stay distinguishable.
     */
    private void trackPageEvent(String block) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock(block);
        builder.setReferrer(qipuId);
        builder.setTitle("20");
        builder.setAction("");
        builder.setCe(IdGenerator.generateId());
        builder.sendClick();
    }

    /**
     * Switches the whole page to another album, either a clicked related video or the next one
     * from onReachBottom. It drops the provider's related list and resets the popup so the old
     * album's episodes do not linger, then shows the loading state and asks the presenter to
     * change video. Without a presenter, only qipuId and the related list change.
     */
    private void loadAlbum(String albumId) {
        this.qipuId = albumId;
        if (null != videoPageProvider) {
            videoPageProvider.clearRelatedVideos();
        }

        if (null != presenter) {
            if (null != episodePopup) {
                episodePopup.reset();
            }

            showLoadingView();
            presenter.changeVideo(albumId);
        }
    }

    /**
     * Anonymous users are looked up under user id "0". Records with status 2 are excluded, and
     * toggleFollow gives a record status 2 when unfollowing a synced follow, so such a record
     * reads here as not followed.
     */
    private void checkFollowState(String qipuId) {
        //是否关注
        StarComicBean starComicBean = PureComicDataBaseHolder.getInstance().getDatabase().findStarExcludingStatus(qipuId,
                UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0",
                2);
        if (null != starComicBean) {
            // The flag follows the record found for this album, so it is reset when switching to
            // another album.
            followed = true;
            showFollowedState();
        } else {
            followed = false;
            showUnfollowedState();
        }
    }

    /**
     * The filled star marks a follow; the small hint icon beside it is hidden because the hint
     * only invites unfollowed users.
     */
    private void showFollowedState() {
        starIcon.setImageResource(R.drawable.ic_follow_40_pressed);
        starCartoonIcon.setVisibility(View.GONE);
    }

    /**
     * The popup's content height is the list height plus the input bar height, for example 1200 +
     * 120 = 1320 px. It is recomputed before every show and after selections or barrage changes,
     * because these heights change with rotation and visibility.
     */
    private void updatePopupOffset() {
        if (null != episodePopup) {
            episodePopup.setContentHeight(videoListView.getHeight() + commentInputContainer.getHeight());
        }
    }

    /**
     * Looks up a praise record for the current qipuId and the logged-in user id and shows the
     * pressed or normal heart accordingly.
     */
    private void updateLikeIcon() {
        UserPraiseComicDBean praiseComicDBean =
                PureComicDataBaseHolder.getInstance().getDatabase().findPraise(qipuId, UserInfoHelper.getUserId());
        if (null != praiseComicDBean) {
            likeIcon.setImageResource(R.drawable.ic_like_40_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.ic_like_40_normal);
        }
    }

    /**
     * The preview shows at most three comments and reports its events to this activity through
     * IFaceCallback; the rpage and rblock values label its tracking.
     */
    private void setupCommentView() {
        if(videoComment == null){
            return;
        }

        videoComment.setMaxShowCount(3);
        videoComment.setIFaceCallback(this);
        videoComment.setRpage("animationif");
        videoComment.setRblock("hddc0101");
    }

    /**
     * A new fragment is built for each loaded detail. Episode id "0" makes it album-level and the
     * input view is off because this screen has its own input bar; the topic is added only when
     * the detail carries one.
     */
    private AcgBaseCompatFragment createCommentFragment() {
        CommentListFragment commentFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_SOURCE", 1);
        bundle.putString(tabTypeKey, "video");
        bundle.putString(comicIdKey, qipuId);
        bundle.putString(episodeIdKey, "0");
        bundle.putBoolean(showInputViewKey, false);
        if (videoDetail3 != null && videoDetail3.getTopic() != null) {
            bundle.putSerializable("topic", videoDetail3.getTopic());
        }
        commentFragment.setArguments(bundle);

        return commentFragment;
    }

    /**
     * The loading view is set to its weak loading style before any load type is chosen.
     */
    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setWeakLoading(true);
    }

    /**
     * Starts the page timer that onDestroy reads, then sends the "22" entry event followed by the
     * video-tab event.
     */
    private void trackVideoTabEnter() {
        pageEventCode = "22";
        pageStartTime = System.currentTimeMillis();
        pageDuration = 0;

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_");
        builder.setTitle(pageEventCode);
        builder.setReferrer(qipuId);
        builder.sendClick();

        trackPageEvent("bt_dcp_video_tab");
    }

    /**
     * Idempotent: the popup is built and wired only once. Popup choices route to changeEpisode or
     * playSuperEpisode, after which the popup height is recomputed because the list may have
     * changed size.
     */
    private void initEpisodePopup() {
        if (null == episodePopup) {
            episodePopup = new EpisodeSelectPopup(this);
            episodePopup.init();

            episodePopup.setListener(new EpisodeSelectPopup.EpisodeSelectListener() {
                @Override
                public void onEpisodeClick(View view, EpisodeModel episodeModel) {
                    changeEpisode(episodeModel);
                    updatePopupOffset();
                }

                @Override
                public void onSuperAlbumClick(View view, VideoDetailBean.SuperAlbumListBean superAlbumListBean) {
                    playSuperEpisode(superAlbumListBean);
                    updatePopupOffset();
                }
            });

            episodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Two-column grid with 16 dp item spacing; a tapped series goes to playSuperEpisode. This must
     * run before bindVideoDetail fills the adapter and before onDestroy's releaseEpisodeView
     * clears it, which is why onCreate calls it right after initView.
     */
    private void initSuperEpisodeList() {
        //设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        superEpisodeList.setLayoutManager(gridLayoutManager);
        //设置分隔线
        superEpisodeList.addItemDecoration(new GridItemDecoration(ScreenUtils2.dp2px(16.0F), false));
        // 配置适配器  
        superEpisodeAdapter = new SuperEpisodeAdapter(this,false);
        superEpisodeAdapter.setClickListener(new SuperEpisodeAdapter.OnSuperEpisodeClickListener() {
            @Override
            public void onSuperEpisodeClick(View itemView, VideoDetailBean.SuperAlbumListBean mDatas) {
                playSuperEpisode(mDatas);
            }
        });

        superEpisodeList.setAdapter(superEpisodeAdapter);
    }

    /**
     * Resets the episode strip and empties the series adapter when the activity is destroyed.
     */
    private void releaseEpisodeView() {
        if (null != episodeLayout) {
            episodeLayout.reset();
        }

        superEpisodeAdapter.clearAlbums();
    }

    /**
     * Registered under the key "NormalVideoActivity", which onDestroy uses to remove it. Both a
     * switch to mobile data and a switch to WIFI call FlowSettingActions.updateWifiToMobileData;
     * the WIFI case does so only when the status equals NetworkStatus.WIFI.
     */
    private void registerNetworkListener(){
        NetworkMonitor2.getInstance().addListener("NormalVideoActivity", new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus status) {
                FlowSettingActions.updateWifiToMobileData();
            }

            @Override
            public void onChangeToWIFI(NetworkStatus status) {
                if (status.equals(NetworkStatus.WIFI)) {
                    FlowSettingActions.updateWifiToMobileData();
                }
            }
        });
    }

    private void showUnfollowedState() {
        starIcon.setImageResource(R.drawable.ic_follow_40_normal);
        starCartoonIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes the popup height and then shows it anchored to expandableLayout. Callers set the
     * display mode (1 introduction, 2 episodes, 3 series) right after this returns.
     */
    private void showSettingsPopup() {
        updatePopupOffset();
        showPopupAtAnchor(expandableLayout);
    }

    /**
     * Hides the list and its header and switches the loading view to type 2, the error state. Its
     * retry reloads qipuId when the network is up, going back to type 0 first; offline, it only
     * shows a toast.
     */
    private void showLoadError() {
        listHeaderView.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
        loadingView.setLoadType(2);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    loadingView.setLoadType(0);
                    setAlbumAndLoad(qipuId);
                } else {
                    ToastUtils.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes hasEpisodes first, so an album without episodes never builds the popup here. With
     * episodes, it marks the presenter's current episode in both the popup and the episode strip.
     */
    private void updateEpisodeInfo() {
        updateEpisodeFlag();

        if (hasEpisodes == 1 && null != presenter) {
            initEpisodePopup();
            episodePopup.setSelectedEpisode(presenter.getCurrentEpisode());

            if (null != episodeLayout) {
                episodeLayout.setEpisodeModel(presenter.getCurrentEpisode());
            }
        }
    }

    /**
     * Waits 500 ms so the episode list has been laid out before scrolling to the current episode's
     * sequence number. Inside the runnable it checks again for finishing, missing views and a
     * missing episode, because all of these can change during the delay.
     */
    private void scrollToCurrentEpisode() {
        if (null != presenter && null != presenter.getCurrentEpisode()) {
            if (hasEpisodes == 1) {
                episodeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null!= NormalVideoActivity.this && !NormalVideoActivity.this.isFinishing()
                                && episodeLayout != null && episodeLayout.getEpisodeListView() != null) {
                            if (presenter != null && presenter.getCurrentEpisode() != null) {
                                episodeLayout.getEpisodeListView().scrollToEpisode(presenter.getCurrentEpisode().getSequenceNum());
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * For example, a detail with 12 episodes gives 1, and an empty or null list gives 0. With no
     * detail at all, the previous value is kept.
     */
    private void updateEpisodeFlag() {
        if (null != videoDetail3) {
            if (videoDetail3.getEpisodes() != null && videoDetail3.getEpisodes().size() != 0) {
                hasEpisodes = 1;
            } else {
                hasEpisodes = 0;
            }
        }
    }

    /**
     * The provider line is shown only when the detail names a creator, with the name placed inside
     * a fixed sentence.
     */
    private void updateCreatorText() {
        if (videoDetail3 != null) {
            if (StringUtils.isEmpty(videoDetail3.getCreator_name())) {
                providerText.setVisibility(View.GONE);
            } else {
                providerText.setVisibility(View.VISIBLE);
                providerText.setText("本内容由" + videoDetail3.getCreator_name() + "提供");
            }
        }
    }

    /**
     * Fills the header from videoDetail3, which the caller has already checked for null. It
     * returns early if the activity is finishing, since the result arrives asynchronously. The
     * order matters: hasEpisodes is computed before updateEpisodeInfo and updatePopupData read it.
     */
    private void bindVideoDetail() {
        if (isFinishing()) {
            return;
        }
        loadingView.hideLoading();
        videoListView.setVisibility(View.VISIBLE);
        listHeaderView.setVisibility(View.VISIBLE);

        updateEpisodeFlag();

        setVipVisibility(UserInfoHelper.getMonthlyMember() == 1);

        updateCreatorText();
        checkFollowState(videoDetail3.albumId);
        // The comment badge is hidden when total_comment is 0.
        commentNumText.setVisibility(videoDetail3.total_comment == 0 ? View.GONE : View.VISIBLE);

        // A zero count shows a fixed word label instead of "0"; for example, total_like 0 shows
        // the like label, and total_like 37 shows "37".
        commentFooterNum.setText(videoDetail3.total_comment == 0 ? "总评" : String.valueOf(videoDetail3.total_comment));
        likeNumText.setText(videoDetail3.total_like == 0 ? "喜欢" : String.valueOf(videoDetail3.total_like));
        starNumText.setText(videoDetail3.total_follow == 0 ? "关注" : String.valueOf(videoDetail3.total_follow));

        if (episodeLayout != null) {
            episodeLayout.setVideoDetail(videoDetail3);
        }

        if (null != presenter) {
            updateEpisodeInfo();
        }

        // Fills the popup only if it already exists; updatePopupData returns early otherwise.
        if (hasEpisodes == 1) {
            updatePopupData();
        }

        animationTitleText.setText(videoDetail3.getTitle());
        // Hot score is shortened with one decimal by NumberFormatter, and a fixed popularity
        // suffix is added.
        introductionText.setText(NumberFormatter.formatCountOneDecimal(videoDetail3.hot_score) + "人气");
        fillTagLabels(tagsLayout, videoDetail3.category, this);
        scrollToCurrentEpisode();

        // The same LayoutParams object is set again, which makes the view request a new layout
        // pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) superEpisodeParent.getLayoutParams();
        superEpisodeParent.setLayoutParams(params);

        // The series row and its split line appear only when the detail has child_trailer entries.
        if (CollectionUtils.isEmpty(videoDetail3.getChild_trailer())) {
            superEpisodeParent.setVisibility(View.GONE);
            seasonSplitLine.setVisibility(View.GONE);
        } else {
            superEpisodeParent.setVisibility(View.VISIBLE);
            seasonSplitLine.setVisibility(View.VISIBLE);

            superAlbumText.setText(videoDetail3.title + "系列");

            // setAlbums receives the current album id so the adapter can mark it. The list jumps
            // to that position at once, then smooth-scrolls there again after 500 ms once the
            // items are laid out, unless the activity is finishing by then.
            if (superEpisodeAdapter != null) {
                superEpisodeAdapter.setAlbums(videoDetail3.getChild_trailer(), videoDetail3.getAlbumId());
                final int position = superEpisodeAdapter.findSelectedPosition();
                superEpisodeList.scrollToPosition(position);

                superEpisodeList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || superEpisodeList == null) {
                            return;
                        }
                        superEpisodeList.smoothScrollToPosition(position);
                    }
                }, 500);
            }
        }

    }

    /**
     * Comment button event in the bottom action bar, sent before the input screen opens.
     */
    private void trackCommentButtonClick() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_bottom_actionbar");
        builder.setTitle("20");
        builder.setReferrer(qipuId);
        builder.setAction("comment");
        builder.sendClick();
    }

    /**
     * Sent only when the comment tab is selected, in addition to the tab event in switchTab.
     */
    private void trackCommentTabClick() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_comment");
        builder.setTitle("20");
        builder.setReferrer(qipuId);
        builder.sendClick();
    }

    /**
     * Binds every view, makes this activity the click listener for tabs, action bar and header
     * rows, and starts with the video tab selected in the medium typeface. The like and follow
     * icons are set from the database for the qipuId known before any detail loads.
     */
    @SuppressLint("NewApi")
    private void initView() {
        videoTabLayout = (RelativeLayout) findViewById(R.id.rl_video_tab);
        videoTabLayout.setOnClickListener(this);

        commentTabLayout = (RelativeLayout) findViewById(R.id.rl_comment_tab);
        commentTabLayout.setOnClickListener(this);

        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragment_comment);
        collectBarContainer = (FrameLayout) findViewById(R.id.collect_bar_container);
        collectBarContainer.setOnClickListener(this);

        // Gives the collect bar container the slide-in and slide-out transition from
        // setupLayoutTransition.
        setupLayoutTransition(collectBarContainer);

        commentTabIcon = (ImageView) findViewById(R.id.img_comment_tab);
        videoTabIcon = (ImageView) findViewById(R.id.img_video_tab);
        likeIcon = (ImageView) findViewById(R.id.img_like);

        commentsLayout = (RelativeLayout) findViewById(R.id.rl_comments);
        commentsLayout.setOnClickListener(this);

        commentTabText = (TextView) findViewById(R.id.tv_comment_tab);
        videoTabText = (TextView) findViewById(R.id.tv_video_tab);
        videoTabText.setSelected(true);
        videoTabText.setTextAppearance(this, R.style.VideoTabLayoutSelected);
        TypefaceManager fontManager = FontManager.getInstance();
        videoTabText.setTypeface(fontManager.getMediumTypeface());

        expandableLayout = (ExpandableLayout) findViewById(R.id.expandableLayout);
        videoContainer = (ViewGroup) findViewById(R.id.video_container);

        initListView();

        collectionItem = (SelectorView) this.findViewById(R.id.collection_item);
        collectionItem.setOnClickListener(this);

        superEpisodeList = (RecyclerView) this.findViewById(R.id.rv_super_episode);
        animationTitleText = (TextView) this.findViewById(R.id.tv_animation_title);
        seasonSplitLine = this.findViewById(R.id.tv_season_split_line);
        guessLikeSplitLine = this.findViewById(R.id.tv_guess_like_split_line);

        commentLayout = (RelativeLayout) this.findViewById(R.id.rl_comment);
        vipVideoLayout = (RelativeLayout) this.findViewById(R.id.rl_vip_video);
        vipVideoLayout.setOnClickListener(this);

        superTitleLayout = (RelativeLayout) this.findViewById(R.id.rl_super_title);
        superTitleLayout.setOnClickListener(this);

        likeLayout = (RelativeLayout) this.findViewById(R.id.rl_like);
        likeLayout.setOnClickListener(this);

        starLayout = (RelativeLayout) this.findViewById(R.id.rl_star);
        starLayout.setOnClickListener(this);

        introduceLayout = (RelativeLayout) this.findViewById(R.id.rl_introduce);
        introduceLayout.setOnClickListener(this);

        cartoonIntroduceText = (TextView) this.findViewById(R.id.tv_cartoon_introduce);
        cartoonIntroduceText.setOnClickListener(this);

        superAlbumText = (TextView) this.findViewById(R.id.tv_super_album);
        superMoreText = (TextView) this.findViewById(R.id.tv_super_more);
        superMoreText.setOnClickListener(this);

        likeNumText = (TextView) this.findViewById(R.id.tv_like_num);
        starIcon = (ImageView) this.findViewById(R.id.img_star);
        starCartoonIcon = (ImageView) this.findViewById(R.id.img_star_cartoon);
        starNumText = (TextView) this.findViewById(R.id.tv_star);
        commentNumText = (AppCompatTextView) this.findViewById(R.id.tv_comment_num);
        commentFooterNum = (TextView) this.findViewById(R.id.tv_comment_footer_num);

        introductionText = (TextView) this.findViewById(R.id.tv_animation_introduction);
        providerText = (TextView) this.findViewById(R.id.ugc_provider);
        tagsLayout = (FlexboxLayout) this.findViewById(R.id.fl_tags);

        initLoadingView();

        superEpisodeParent = this.findViewById(R.id.super_episode_parent);

        episodeLayout = (EpisodeLayoutView) this.findViewById(R.id.episode_layout);
        episodeLayout.setClickListener(this);
        episodeLayout.setOnEpisodeChangedListener(this);

        videoComment = (FlatComicCommentView) this.findViewById(R.id.video_comment);
        commentInputContainer = this.findViewById(R.id.comment_input_container);

        inputCommentView = this.findViewById(R.id.tv_input_comment);
        inputCommentView.setOnClickListener(this);

        relatedVideoHeader = this.findViewById(R.id.related_video_header);

        // The presenter is created here, after all views exist. Every later presenter != null
        // check depends on this, including setAlbumAndLoad, which onCreate calls after initView.
        presenter = new ComicVideoComponent(this, videoContainer);

        updateLikeIcon();
        checkFollowState(qipuId);
    }

    /**
     * With a network, the loading view shows type 0, the loading state. Without one, the error
     * panel with its retry appears at once.
     */
    private void showLoadingView() {
        if (NetUtils.isNetworkAvailable(this)) {
            loadingView.setLoadType(0);
        } else {
            showLoadError();
        }
    }

    /**
     * Records the tab for rotation and sends the tab event, plus the comment-tab event for the
     * comment side. It then swaps which of commentLayout and videoListView is visible and flips
     * icons, selection, text style and typeface so that exactly one tab looks selected.
     */
    private void switchTab(boolean isVideo) {
        this.videoTabSelected = isVideo;
        if (isVideo) {
            trackPageEvent("bt_dcp_video_tab");
        } else {
            trackPageEvent("bt_dcp_comment_tab");
        }
        if(!isVideo){
            trackCommentTabClick();
        }

        TypefaceManager fontManager = FontManager.getInstance();
        commentLayout.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        videoListView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        videoTabIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        commentTabIcon.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        videoTabText.setSelected(isVideo);
        videoTabText.setTextAppearance(this, isVideo ? R.style.VideoTabLayoutSelected : R.style.VideoTabLayoutUnSelected);
        videoTabText.setTypeface(isVideo ? fontManager.getMediumTypeface() : fontManager.getRegularTypeface());

        commentTabText.setSelected(!isVideo);
        commentTabText.setTextAppearance(this, isVideo ? R.style.VideoTabLayoutUnSelected : R.style.VideoTabLayoutSelected);
        commentTabText.setTypeface(isVideo ? fontManager.getRegularTypeface() : fontManager.getMediumTypeface());

    }

    /**
     * Opens at most one album per call: the first related album not yet in requestedAlbumIds. For
     * example, with related [A, B, C] where A was opened earlier, B is recorded and loaded. Once
     * all are recorded, reaching the bottom does nothing.
     */
    @Override
    public void onReachBottom() {
        if (!CollectionUtils.isEmpty(relatedVideos)) {
            for (int i = 0; i < relatedVideos.size(); i++) {
                RelatedVideosBean relatedVideosBean = relatedVideos.get(i);
                String album = relatedVideosBean.albumId;
                if (requestedAlbumIds.containsKey(album)) {
                    continue;
                } else {
                    requestedAlbumIds.put(album, album);
                    loadAlbum(album);
                    return;
                }
            }
        }
    }

    @Override
    public boolean isDownloaded() {
        return isCollected;
    }

    /**
     * True when there is no expandable layout or when it is collapsed.
     */
    @Override
    public boolean isAutoPlay() {
        return expandableLayout == null ? true : expandableLayout.isCollapsed();
    }

    /**
     * Sets the flag before requesting, and the result comes back through onRelatedVideos or
     * showError. The request uses qipuId as it stands at call time; onCreate calls this once after
     * the first album load is started.
     */
    void loadRelatedVideos() {
        if (loadingRelated) {
            return;
        }

        loadingRelated = true;
        videoPageProvider.requestRelatedVideos(qipuId, this);
    }

    /**
     * Comments are enabled only with a loaded detail whose album id parses to result code 0 and
     * whose tv_programe equals 1.
     */
    @Override
    public boolean isCommentEnabled() {
        return videoDetail3 != null && ResultCodeParser.parseResultCode(videoDetail3.getAlbumId()) == 0 &&
                videoDetail3.getTv_programe() == 1;
    }

    /**
     * The header is inflated without a parent and added as a ListView header, so the album
     * information scrolls together with the related list below it. Each related item shown is
     * tracked as an impression. The scroll listener watches the comment preview and the follow
     * hint.
     */
    void initListView() {
        videoListView = (ListView) this.findViewById(R.id.list);

        listHeaderView = LayoutInflater.from(this).inflate(R.layout.view_video_list_header, null);
        videoListView.addHeaderView(listHeaderView);

        relatedVideosAdapter = new RelatedVideosAdapter2(this);
        relatedVideosAdapter.setListener(new RelatedVideosAdapter2.ItemShowListener() {
            @Override
            public void onItemShown(String eventNum, RelatedVideosBean bean) {
                trackDynamicEvent("bt_dcp_recommend", sourceTypeRelated, eventNum, bean.albumId);
            }
        });
        videoListView.setAdapter(relatedVideosAdapter);
        videoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getLocalVisibleRect gives top 0 when the preview's top edge is on screen; this
                // runs only until commentVisible is first set and only when the detail and a
                // visible preview exist.
                if (!commentVisible && videoComment != null && videoDetail3 != null && videoComment.getVisibility() == View.VISIBLE) {
                    Rect rect = new Rect();
                    videoComment.getLocalVisibleRect(rect);
                    if (rect.top == 0) {
                        commentVisible = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling settles the follow hint may show; a fling hides it. A touch
                // scroll leaves it unchanged.
                if (scrollState == SCROLL_STATE_IDLE) {
                    updateStarIcon(true);
                } else if (scrollState == SCROLL_STATE_FLING) {
                    updateStarIcon(false);
                }
            }
        });
    }

    /**
     * Does nothing while finishing, before the popup exists, or when the detail has no episode
     * list. It dereferences videoDetail3, so it is called only after a detail has been bound.
     */
    void updatePopupData() {
        if (isFinishing()) {
            return;
        }

        if (episodePopup == null) {
            return;
        }

        if (null == videoDetail3.getEpisodes()) {
            return;
        }

        episodePopup.setEpisodes(videoDetail3.getEpisodes());
        episodePopup.setVideoDetail(videoDetail3);
    }

    /**
     * Null until a detail has been loaded.
     */
    @Override
    public List<EpisodeModel> getEpisodeList() {
        return videoDetail3 == null ? null : videoDetail3.getEpisodes();
    }

    @Override
    public void onPlayerReady() {
        super.onPlayerReady();
        sendStatistics("player", "3400202", "buy_fun");
    }

    @Override
    public String getAlbumId2() {
        // the episode panel's title: the album's episode count
        return getEpisodeCountText();
    }

    /**
     * A finished album gives "全N集" with last_order, for example last_order 24 gives "全24集". An
     * unfinished album whose total is 0 gives "更新至第N集". Every other case, including no detail,
     * gives "全1集".
     */
    public String getEpisodeCountText() {
        if (videoDetail3 != null) {
            if (videoDetail3.getIs_finished()) {
                return String.format("全%s集", videoDetail3.last_order);
            } else if (videoDetail3.getTotal() == 0) {
                return String.format("更新至第%s集", videoDetail3.last_order);
            }
        }
        return "全1集";
    }

    @Override
    public void hideControls() {
        super.hideControls();
    }

    /**
     * Closes the expandable panel over the player if it exists.
     */
    @Override
    public void dismissPanel() {
        if (null != expandableLayout) {
            expandableLayout.close();
        }
    }

    @Override
    public void onBackPressed2() {
        // Resumes playback through the base class implementation.
        super.resumePlayback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The presenter gets the first chance at Back, and if it handles the event the activity stays
     * open; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (null != presenter && presenter.onBackPressed()) {
            return;
        }

        this.finish();
    }

    /**
     * Dispatches by view identity. The episode selector and the series title open the popup only
     * when hasEpisodes is non-zero, but the introduction opens it in mode 1 in every case. The
     * display mode is set after showing, with 2 for episodes and 3 for series.
     */
    @Override
    public void onClick(View view) {
        if (view == episodeLayout.getSelectInfoView()) {
            if (hasEpisodes != 0) {
                showSettingsPopup();
                episodePopup.setDisplayMode(2);
            }
        } else if (view == collectionItem) {
            if (null != presenter) {
                presenter.toggleCollect(qipuId, isCollected);
            }
        } else if (view == inputCommentView) {
            trackCommentButtonClick();
            // The input screen opens only once the presenter has a current episode; the presenter
            // is told to skip its next resume before leaving, so the return from the input screen
            // takes that path.
            if (presenter != null && presenter.getCurrentEpisode() != null) {
                presenter.setSkipNextResume(true);
                ComicCommentInputActivity.startForComment(this, qipuId, "0", "", "", true, 0,
                        "按捺不住，马上吐个槽~");
            }
        } else if (view == commentTabLayout) {
            switchTab(false);
        } else if (view == videoTabLayout) {
            switchTab(true);
        } else if (view == cartoonIntroduceText || view == introduceLayout) {
            showSettingsPopup();
            episodePopup.setDisplayMode(1);
        } else if (view == superMoreText || view == superTitleLayout) {
            if (hasEpisodes != 0) {
                showSettingsPopup();
                episodePopup.setDisplayMode(3);

                if (!TextUtils.isEmpty(selectedSuperEpisodeId)) {
                    episodePopup.playingTag = selectedSuperEpisodeId;
                }
            }
        } else if (view == likeLayout) {
            // Logged-in users toggle by the praise record: an existing record sends
            // setCollectState false and a missing one sends true. Anonymous users are sent to
            // login instead.
            if (UserInfoHelper.isLogin()) {
                UserPraiseComicDBean praiseComicDBean = PureComicDataBaseHolder.getInstance().getDatabase().findPraise(qipuId, UserInfoHelper.getUserId());
                if (praiseComicDBean != null) {
                    presenter.setCollectState(qipuId, false);
                } else {
                    presenter.setCollectState(qipuId, true);
                }
            } else {
                UserInfoHelper.login(this);
            }
        } else if (view == vipVideoLayout) {
            if (UserInfoHelper.isLogin()) {
                UserInfoHelper.chargeFun(this, "ae689ae861afa102");
            } else {
                UserInfoHelper.login(this);
            }
        } else if (view == commentsLayout) {
            switchTab(false);
        } else if(view == starLayout){
            // Both the star row and the collect bar toggle the follow for the detail's album id,
            // and only after a detail has loaded.
            if (videoDetail3 != null) {
                toggleFollow(videoDetail3.albumId);
            }
        } else if(view == collectBarContainer){
            if (videoDetail3 != null) {
                toggleFollow(videoDetail3.albumId);
            }
        }
    }

    /**
     * Re-applies the stored cloud config so the input bar follows the new window state. Returning
     * to portrait scrolls episodes after 500 ms, on top of the 500 ms inside
     * scrollToCurrentEpisode, so about 1 s in all. It resets the list to the top after 100 ms and
     * restores the remembered tab, which also sends the tab pingbacks again. Landscape hides the
     * list, comments, popup and input bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        onCloudConfigChanged(cloudConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            episodeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCurrentEpisode();
                }
            }, 500);

            videoListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoListView != null) {
                        videoListView.scrollTo(0, 0);
                    }
                }
            }, 100);
            switchTab(videoTabSelected);
        } else {
            videoListView.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);

            if (null != episodePopup && episodePopup.isShowing()) {
                episodePopup.dismiss();
            }
            commentInputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here: the provider exists before the views, initView creates the presenter
     * before setAlbumAndLoad uses it, and the series adapter exists before any detail binds.
     * qipuId must already hold the album id here, because an empty one goes straight to the error
     * panel. The page timer starts last, with the entry event.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (videoPageProvider == null) {
            videoPageProvider = new VideoPageProvider(this);
            videoPageProvider.attachView(null);
        }

        setContentView(R.layout.activity_normal_video);
        // The swipe-back gesture is turned off for this screen.
        getSwipeBackLayout().setEnableGesture(false);
        UserInfoHelper.registerUserInfoListener(NormalVideoActivity.class.getSimpleName(), userInfoListener);

        initView();
        setupCommentView();
        initSuperEpisodeList();

        showLoadingView();
        setAlbumAndLoad(qipuId);

        loadRelatedVideos();

        trackVideoTabEnter();
        registerNetworkListener();
    }

    /**
     * Tears down in the reverse direction of onCreate: the popup is dismissed, reset and dropped,
     * the listeners registered under fixed keys are removed, and the comment preview is released.
     * The "30" exit event carries the time on the page in milliseconds; for example, a start at
     * 10,000 and an exit at 70,000 send "60000".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseEpisodeView();
        if (null != episodePopup) {
            episodePopup.dismiss();
            episodePopup.reset();
            episodePopup = null;
        }

        UserInfoHelper.unregisterUserInfoListener(NormalVideoActivity.class.getSimpleName());
        Stub.init();

        if (videoComment != null) {
            videoComment.release();
        }
        pageEventCode = "30";
        pageDuration = System.currentTimeMillis() - pageStartTime;
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_");
        builder.setTitle(pageEventCode);
        builder.setReferrer(qipuId);
        builder.setPushId(String.valueOf(pageDuration));
        builder.sendClick();
        NetworkMonitor2.getInstance().removeListener("NormalVideoActivity");
    }

    /**
     * Event 63 carries a String. "show" asks for the follow hint, which appears only when
     * unfollowed; any other text hides it.
     */
    @Override
    public void onMessageEvent(EventMessage messageEvent) {
        super.onMessageEvent(messageEvent);
        if (messageEvent.what == 63) {
            String text = (String) messageEvent.obj;
            updateStarIcon("show".equals(text));
        }
    }

    /**
     * In multi-window mode the input bar is hidden on every resume, whatever the cloud config
     * says.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (commentInputContainer != null && PlayerActivityUtils.isInMultiWindowMode(this)) {
            commentInputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a failed or empty related-video request: it clears loadingRelated so a later request
     * can run, and hides the related header and its split line.
     */
    @Override
    public void showError(Throwable error) {
        AcgLog.d("RelatedVideosBean: activity" + error.getLocalizedMessage());
        loadingRelated = false;
        relatedVideoHeader.setVisibility(View.GONE);
        guessLikeSplitLine.setVisibility(View.GONE);
    }

    /**
     * When the player view is ready, the expandable panel is collapsed.
     */
    @Override
    public void onViewReady() {
        collapseLayout();
    }

    /**
     * Uses the detail's tv_programe as the panel style, or 0 before any detail is loaded.
     */
    @Override
    public int getPanelStyle() {
        return videoDetail3 == null ? 0 : videoDetail3.getTv_programe();
    }

    /**
     * Does nothing until videoDetail3 is loaded. The hint shows only when asked and the album is
     * not followed.
     */
    public void updateStarIcon(boolean isShow) {
        if (videoDetail3 == null) {
            return;
        }
        // This lookup uses findStar without excluding status 2, so a record marked with sync
        // status 2 still hides the hint here.
        StarComicBean starComicBean = PureComicDataBaseHolder.getInstance().getDatabase().findStar(videoDetail3.albumId,
                UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        starCartoonIcon.setVisibility(isShow && starComicBean == null ? View.VISIBLE : View.GONE);
    }

    /**
     * The direction comes from followed. Unfollowing deletes a record that has no collect id,
     * marks one with a collect id as sync status 2, posts EventMessage 50 with type 2, and lowers
     * the count. Following inserts a record built from the detail, posts EventMessage 50 with type
     * 1, and raises the count. Icon and flag change even when no record was found.
     */
    private void toggleFollow(String qipuId) {
        if (TextUtils.isEmpty(qipuId)) {
            return;
        }
        trackFollowClick(followed);
        if (followed) {
            StarComicBean starComicBean = PureComicDataBaseHolder.getInstance().getDatabase().findStar(qipuId,
                    UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
            if (starComicBean != null) {
                if (TextUtils.isEmpty(starComicBean.getCollectId())) {
                    PureComicDataBaseHolder.getInstance().getDatabase().deleteStar(qipuId);
                } else {
                    PureComicDataBaseHolder.getInstance().getDatabase().updateStarSyncStatus(
                            qipuId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2);
                }

                EventBus.getDefault().post(new EventMessage(50, qipuId, 2));

            }

            showUnfollowedState();
            if (null != videoDetail3) {
                // For example, total_follow 1 becomes 0, so the word label is shown; total_follow
                // 5 shows formatCountCn(4) and stores 4.
                starNumText.setText(videoDetail3.total_follow - 1 == 0 ? "关注" : NumberFormatter.formatCountCn(videoDetail3.total_follow - 1));
                videoDetail3.setTotal_follow(videoDetail3.total_follow - 1);
            }
            followed = false;
        } else {
            followed = true;
            showFollowedState();

            if (null != videoDetail3) {
                // The displayed value and the stored value are both the old count plus one, for
                // example 5 becomes 6.
                starNumText.setText(videoDetail3.total_follow + 1 == 0 ? "关注" : NumberFormatter.formatCountCn(videoDetail3.total_follow + 1));
                videoDetail3.setTotal_follow(videoDetail3.total_follow + 1);
            }

            PureComicDataBaseHolder.getInstance().getDatabase().insertStar(ComicConverter.toStarComicBean(videoDetail3));
            EventBus.getDefault().post(new EventMessage(50, ComicConverter.toStarComicBean(videoDetail3), 1));
        }
    }

    /**
     * Clears the series selection first, so the series grid stops marking an album while a plain
     * episode plays. Offline, it only shows a toast and the presenter is not asked.
     */
    private void changeEpisode(EpisodeModel episodeModel) {
        selectedSuperEpisodeId = "";
        if (superEpisodeAdapter != null) {
            superEpisodeAdapter.setSelectedId(selectedSuperEpisodeId);
        }

        AcgLog.v("video play: handleChange NormalVideoActivity");

        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.defaultToast(this, R.string.network_no_work_while_change_episode);
            return;
        }

        if (null != presenter) {
            presenter.changeEpisode(episodeModel);
        }
    }

    /**
     * Collapses the expandable panel; onViewReady calls this.
     */
    public void collapseLayout() {
        if (expandableLayout != null) {
            expandableLayout.collapse();
        }
    }

    /**
     * Stores a praise record keyed by qipuId and the user ("0" when anonymous), presses the heart,
     * raises the local like count by one (9 becomes 10) and sends the like event.
     */
    public void onLikeClicked(boolean isLike) {
        UserPraiseComicDBean praiseComicDBean = new UserPraiseComicDBean();
        praiseComicDBean.setUserId(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        praiseComicDBean.setPraiseEpisode(qipuId);
        PureComicDataBaseHolder.getInstance().getDatabase().insertPraise(praiseComicDBean);
        likeIcon.setImageResource(R.drawable.ic_like_40_pressed);

        videoDetail3.setTotal_like(videoDetail3.total_like + 1);
        likeNumText.setText(String.valueOf(videoDetail3.total_like));

        trackLikeClick(true);
    }

    /**
     * Forwards every statistic to the provider with the current qipuId attached; without a
     * provider, nothing is sent.
     */
    @Override
    public void sendStatistics(String rPage, String category, String label) {
        if (null != videoPageProvider) {
            videoPageProvider.trackEvent(rPage, category, label, qipuId);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Any toast raised through this view also switches the page to the error panel.
     */
    @Override
    public void showToast(String text) {
        super.showToast(text);
        showLoadError();
    }

    /**
     * A null or empty list is treated as an error through showError. Otherwise the list replaces
     * relatedVideos by reference, the header and split line appear, the adapter gets the list, and
     * the loading flag clears.
     */
    @Override
    public void onRelatedVideos(List<RelatedVideosBean> videos) {
        AcgLog.d("RelatedVideosBean: activity" + videos);
        if (videos == null || videos.size() == 0) {
            showError(new Exception("video list is empty"));
            return;
        }

        relatedVideos = videos;
        guessLikeSplitLine.setVisibility(View.VISIBLE);
        relatedVideoHeader.setVisibility(View.VISIBLE);
        relatedVideosAdapter.setVideos(relatedVideos);
        loadingRelated = false;
    }

    /**
     * Barrage segments are loaded by the presenter; preloading ignores fullScreen and loads the
     * same segment directly.
     */
    @Override
    public void loadBarrageSegment(int segment) {
        if (null != presenter) {
            presenter.loadBarrageSegment(segment);
        }
    }

    @Override
    public void preloadBarrageSegment(int segment, boolean fullScreen) {
        loadBarrageSegment(segment);
    }

    /**
     * Hiding the barrage also hides the player controls. The popup height is recomputed either
     * way.
     */
    @Override
    public void setBarrageVisible(boolean visible) {
        if (!visible) {
            showOrHideControl(false);
        }

        updatePopupOffset();
    }

    /**
     * A tapped related video is logged and then opened through loadAlbum.
     */
    @Override
    public void onVideoClick(String albumId) {
        sendStatistics("animationif", "3400106", "related_ani");
        loadAlbum(albumId);
    }

    /**
     * Removes the praise record for qipuId, sends the unlike event and resets the heart. The count
     * drops only when above zero, so a count of 0 stays 0.
     */
    public void onUnlikeClicked(boolean isLike) {
        PureComicDataBaseHolder.getInstance().getDatabase().deletePraise(qipuId);
        trackLikeClick(false);

        likeIcon.setImageResource(R.drawable.ic_like_40_normal);

        if (videoDetail3.total_like > 0) {
            videoDetail3.setTotal_like(videoDetail3.total_like - 1);
            likeNumText.setText(String.valueOf(videoDetail3.total_like));
        }
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
        sendStatistics("player", "3400202", "buy_fun");
    }

    /**
     * Bottom action bar event with action "like" or "unlike".
     */
    private void trackLikeClick(boolean isLike) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_bottom_actionbar");
        builder.setTitle("20");
        builder.setReferrer(qipuId);
        builder.setAction(isLike ? "like" : "unlike");
        builder.sendClick();
    }

    /**
     * Builds the popup if needed, shows it at the bottom of the window containing the anchor, and
     * logs the opening.
     */
    private void showPopupAtAnchor(View anchor) {
        initEpisodePopup();
        episodePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        sendStatistics("animationif", "3400103", "moreset_ani");
    }

    /**
     * Reports the expandable layout's collapsed state.
     */
    @Override
    public boolean isMuted() {
        return expandableLayout.isCollapsed();
    }

    @Override
    public void onBriefClick(boolean expand) {
        if (expand) {
            sendStatistics("animationif", "3400101", "moreintro_ani");
        }
    }

    /**
     * Does nothing before a detail is loaded. It opens the share dialog through MarchManager's
     * ShareComponent. A successful share triggers the share behaviour task, and each platform tap
     * is logged with the channel key; cancel, failure, delete and report do nothing here.
     */
    public void share() {
        if (videoDetail3 == null) {
            return;
        }

        CommonShareBean commonShareBean = new CommonShareBean(videoDetail3, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String channel) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(NormalVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareCancel(String channel) {

            }

            @Override
            public void onShareFailed(String channel) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String channelKey) {
                sendStatistics("animationif", "videoshare02", ShareUtils.getShareChannelKey(channelKey));
            }

            @Override
            public void onDeleteClick() {

            }

            @Override
            public void onReportClick() {

            }
        });

        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ShareComponent",
                this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        requestBuilder.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        requestBuilder.build().run();
    }

    /**
     * Offline, it only shows a toast. The selection and the statistic are recorded before the
     * same-album check. Choosing the album already playing (qipuId equal to the entity id as a
     * string) shows a toast and stops. Otherwise qipuId and the grid selection move to the new
     * series, and the presenter is asked to change video.
     */
    private void playSuperEpisode(VideoDetailBean.SuperAlbumListBean superAlbumListBean) {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.defaultToast(this, R.string.network_no_work_while_change_episode);
            return;
        }
        selectedSuperEpisodeId = superAlbumListBean.entity_id;
        sendStatistics("animationif", "3400104", "series_ani");
        if (!TextUtils.isEmpty(qipuId) && qipuId.equals("" + superAlbumListBean.entity_id)) {
            ToastUtils.defaultToast(this, R.string.current_super_episode_is_playing);
            return;
        }
        // qipuId is set to the entity id of the chosen series. The switch itself
        // goes through presenter.switchAlbum.
        qipuId = superAlbumListBean.entity_id;
        String entityId = superAlbumListBean.entity_id;
        superEpisodeAdapter.setSelectedId(entityId);
        if (null != presenter) {
            presenter.changeVideo(superAlbumListBean.entity_id);
        }
    }

    /**
     * An empty channel falls back to the full share dialog. Otherwise the share is logged and sent
     * straight to that platform through ShareComponent, which happens only once a detail is
     * loaded; success triggers the same share behaviour task.
     */
    public void shareToPlatform(String channel) {
        if (TextUtils.isEmpty(channel)) {
            share();
            return;
        }
        sendStatistics("player", "videoshare01", ShareUtils.getShareChannelKey(channel));

        if (videoDetail3 == null) {
            return;
        }

        if (TextUtils.isEmpty(channel)) {
            return;
        }

        CommonShareBean commonShareBean = new CommonShareBean(videoDetail3, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String channel) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(NormalVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareCancel(String channel) {

            }

            @Override
            public void onShareFailed(String channel) {

            }
        }, null);

        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ShareComponent",
                this, "ACTION_SHARE_WEBPAGE_WITH_PLATFORM");
        requestBuilder.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        requestBuilder.putString("EXTRA_SHARE_PLATFORM", channel);
        requestBuilder.build().run();


    }

    /**
     * Returns whether the expandable layout's animation is running, or false when the layout is
     * missing.
     */
    @Override
    public boolean isLandscape() {
        return expandableLayout == null ? false : expandableLayout.getAnimationRunning();
    }

    /**
     * Shows at most the first three tags (indices 0 to 2), skipping empty ones without reaching
     * further: for example, ["A", "", "B", "C"] shows A and B. One params object with an 8 dp
     * right margin and no shrinking is shared by all labels. Old labels are removed only when the
     * new list is non-empty.
     */
    private void fillTagLabels(FlexboxLayout layout, ArrayList<String> tags, Context context) {
        if (!CollectionUtils.isEmpty(tags)) {
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, ScreenUtils2.dp2px(context, 8.0F), 0);
            params.setFlexShrink(0.0F);
            layout.removeAllViews();
            for (int i = 0; i < tags.size() && i <= 2; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.common_item_tag_label, null, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                if (!TextUtils.isEmpty(tags.get(i))) {
                    textView.setText(tags.get(i));
                    layout.addView(view, params);
                }
            }
        }
    }

    /**
     * An episode tapped in the episode strip takes the same path as one chosen in the popup.
     */
    @Override
    public void onEpisodeClick(View view, EpisodeModel episodeModel) {
        changeEpisode(episodeModel);
    }

    /**
     * Message 65536 carries the collected state as a Boolean, which is stored and mirrored on the
     * collect button.
     */
    @Override
    public void updateProgress(long msg, Object args) {
        super.updateProgress(msg, args);
        if (msg == 65536L) {
            isCollected = (Boolean) args;
            collectionItem.setSelected(isCollected);
        }
    }

    /**
     * Tracking parameters are handed to the provider when it exists.
     */
    @Override
    public void applyParams(HashMap<String, String> params) {
        if (null != videoPageProvider) {
            videoPageProvider.trackParams(params);
        }
    }

    /**
     * Refreshes the episode UI, then finds the index for tracking. It defaults to order - 1
     * floored at 0 and is replaced by the episode's real index in the detail list when an entity
     * id matches. For example, order 5 found at index 3 gives 3, and order 0 not found gives 0.
     */
    @Override
    public void selectEpisode(EpisodeModel ep) {
        if (ep == null) {
            return;
        }

        updateEpisodeInfo();
        scrollToCurrentEpisode();

        int count = 0;
        if (ep.order - 1 > 0) {
            count = ep.order - 1;
        } else {
            count = 0;
        }

        if (null != videoDetail3 && !CollectionUtils.isEmpty(videoDetail3.getEpisodes())) {
            for (int i = 0; i < videoDetail3.getEpisodes().size(); i++) {
                if (videoDetail3.getEpisodes().get(i).getEntity_id().equals(ep.getEntity_id())) {
                    count = i;
                    break;
                }
            }
        }

        trackEpisodeClick(qipuId, count, ep.entity_id, String.valueOf(ep.getOrder()));
    }

    /**
     * Stores the result first so the other methods see it. A null result shows the error panel.
     * The episode strip is cleared before binding, and the comment fragment is replaced with one
     * for the new album; commitAllowingStateLoss lets this run even when the result arrives after
     * state was saved.
     */
    @Override
    public void showVideoDetail(VideoDetailBean data) {
        videoDetail3 = data;

        if (videoDetail3 == null) {
            showLoadError();
            return;
        }

        if (null != episodeLayout) {
            episodeLayout.clearViews();
        }

        bindVideoDetail();

        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_comment, createCommentFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showErrorMessage(String msg) {

    }

    /** Playback starts or comes back: the panel over the player folds away (as dismissPanel). */
    @Override
    public void showErrorPanel() {
        dismissPanel();
    }

    /** The related videos' provider is this screen's VideoView presenter. */
    @Override
    public VideoPageProvider getPresenter() {
        return videoPageProvider;
    }

    @Override
    public void onInit() {

    }

    /**
     * Stores the config so onConfigurationChanged can re-apply it. The input bar shows only with a
     * non-null config that enables content display, and only outside multi-window mode.
     */
    @Override
    public void onCloudConfigChanged(@Nullable CloudConfigBean cloudConfigBean) {
        this.cloudConfig = cloudConfigBean;
        if (null != cloudConfigBean && cloudConfigBean.isContentDisplayEnable() && !PlayerActivityUtils.isInMultiWindowMode(this)) {
            commentInputContainer.setVisibility(View.VISIBLE);
        } else {
            commentInputContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountChanged(long count) { }

    /**
     * In Android's LayoutTransition, type 2 is APPEARING and type 3 is DISAPPEARING. Appearing
     * children slide in from 80 dp to the right, and disappearing ones slide out the same
     * distance, each over 400 ms; appearing starts without delay.
     */
    private void setupLayoutTransition(ViewGroup viewGroup) {
        LayoutTransition mTransition = new LayoutTransition();
        final int duration = 400;
        mTransition.setDuration(duration);
        int mAnimationDistance = 80;
        int mAnimationDistance2 = ScreenUtils2.dp2px(this, mAnimationDistance);
        viewGroup.setLayoutTransition(mTransition);
        mTransition.setAnimator(2, ObjectAnimator.ofFloat(null, "translationX", mAnimationDistance2, 0.0F));
        mTransition.setInterpolator(2, new AccelerateDecelerateInterpolator());
        mTransition.setStartDelay(2, 0L);
        mTransition.setAnimator(3, ObjectAnimator.ofFloat(null, "translationX", 0.0F, mAnimationDistance2));
        mTransition.setInterpolator(3, new AccelerateDecelerateInterpolator());
    }

    /**
     * The rpage argument goes into the position slot, and the referrer is the given album id
     * rather than qipuId, so impressions name the related album shown.
     */
    private void trackDynamicEvent(String block, String rpage, String eventNum, String albumId) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock(block);
        builder.setTitle("36");
        builder.setReferrer(albumId);
        builder.setPosition(rpage);
        builder.setRseat(eventNum);
        builder.sendClick();
    }

    /**
     * Static so it needs no instance. chapter_id is the episode entity id, cnt is the order as a
     * string, and rseat is the list index computed in selectEpisode.
     */
    public static void trackEpisodeClick(String cartoonId, int num, String epId, String name) {
        Map<String, String> map = new HashMap<>(2);
        map.put("chapter_id", epId);
        map.put("cnt", name);

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_episode");
        builder.setReferrer(cartoonId);
        builder.addParams(map);
        builder.setPosition(sourceTypeComic);
        builder.setRseat(String.valueOf(num));
        builder.setTitle("20");
        builder.setAction("");
        builder.sendClick();
    }

    /**
     * Always returns 0.
     */
    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public void onVideoDetail(VideoDetailBean detailBean) {

    }

    @Override
    public void onCommentDeleted(FlatCommentBean commentBean) {

    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isRightPanelShow() {
        return false;
    }
}
