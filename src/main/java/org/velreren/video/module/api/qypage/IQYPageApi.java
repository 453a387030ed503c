/*
 * Defines the qypage module contract, a broad surface for home and card pages. It covers red dots,
 * follow and subscription state, card and web-view fragments, ad hooks, pingback and trace
 * reporting, and page jumps that take a Context or Activity. Each method carries a numeric id and
 * a GET or SEND type; every GET method here returns a value and every SEND method returns void.
 * Results of SEND calls such as the movie subscription ones therefore come back only through the
 * callback passed in. Several GET methods return Object, leaving the caller to cast, and some
 * names are overloaded under separate ids, such as hasFollowed, createBaikeCardV3Page and
 * collectBizTrace.
 */
package org.velreren.video.module.api.qypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.annotation.module.v2.Param;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.mymain.exbean.MinAppInfo;
import org.velreren.video.module.qypage.exbean.AbstractImageMaxAdPlayerController;
import org.velreren.video.module.qypage.exbean.BizTraceEvent;
import org.velreren.video.module.qypage.exbean.IPageCallback;
import org.velreren.video.module.qypage.exbean.IPageIntentHelper;
import org.velreren.video.module.qypage.exbean.IPageStorage;
import org.velreren.video.module.qypage.exbean.IPopCardPage;
import org.velreren.video.module.qypage.exbean.ISubscribeQueryCallback;
import org.velreren.video.module.qypage.exbean.MainPageLaunchState;
import org.velreren.video.module.qypage.exbean.QyPageExBean;
import org.velreren.video.module.qypage.exbean.QySubscriptionBean;
import org.velreren.video.module.qypage.exbean.ServiceCardOrderChangeMessageEvent;
import org.velreren.video.navigation.listener.INavigationLifecycle;
import org.velreren.video.navigation.listener.INavigationPage;

@ModuleApi(id = 92274688, name = "qypage")
@Keep
public interface IQYPageApi {
    /**
     * Returns a boolean for the service tab, whereas the other red-dot calls here are SEND methods
     * that return nothing, apart from needUpdateVipTabRedDot, which returns an int.
     */
    @Method(id = 102, type = MethodType.GET)
    boolean isShowRedDotOnServiceTab();

    /**
     * Takes no argument, unlike clearRedDot, which names the dot type to clear.
     */
    @Method(id = 105, type = MethodType.SEND)
    void clearMessageRedDot();

    @Method(id = 106, type = MethodType.SEND)
    void clearSkin();

    /**
     * Returns an int rather than a boolean, so callers compare a number, not a flag.
     */
    @Method(id = 107, type = MethodType.GET)
    int needUpdateVipTabRedDot();

    /**
     * Both VIP page jumps take only a Context, recorded under the label context.
     */
    @Method(id = 108, type = MethodType.SEND)
    void toVIPRecommendPage(@Param("context") Context context);

    @Method(id = 109, type = MethodType.SEND)
    void toVIPClubPage(@Param("context") Context context);

    @Method(id = 110, type = MethodType.SEND)
    void notifyInvitation(String pid);

    /**
     * setHotLaunch and isHotLaunch form a setter and getter pair over a boolean by name and type.
     */
    @Method(id = 111, type = MethodType.SEND)
    void setHotLaunch(boolean hotLaunch);

    @Method(id = 112, type = MethodType.GET)
    boolean isHotLaunch();

    /**
     * 是否已关注该用户
     * @param userId
     */
    @Method(id = 113, type = MethodType.GET)
    boolean hasFollowed(long userId);

    /**
     * 关注用户id
     * @param userId
     */
    @Method(id = 114, type = MethodType.SEND)
    void addFollowedUserToList(long userId);

    /**
     * 取消关注用户id
     * @param userId
     */
    @Method(id = 115, type = MethodType.SEND)
    void removeFollowedUserFromList(long userId);

    /**
     * 获取当前页面的PageId
     */
    @Method(id = 116, type = MethodType.GET)
    String getCurPageId();

    /**
     * 设置来自搜索的场标
     * @param formType
     */
    @Method(id = 117, type = MethodType.SEND)
    void setSearchFromType(String formType);

    /**
     * 获取来自搜索的场标
     */
    @Method(id = 118, type = MethodType.GET)
    String getSearchFromType();

    /**
     * 上报bizError
     * @param throwable
     * @param moduleName
     */
    @Method(id = 119, type = MethodType.SEND)
    void reportBizError(Throwable throwable, String moduleName);

    /**
     * 获取是否是电影包月会员
     * @param movieId
     */
    @Method(id = 120, type = MethodType.GET)
    int isMovieSubscription(String movieId);

    /**
     * The method returns void, so the result of adding reaches the caller only through the
     * ISubscribeQueryCallback.
     */
    @Method(id = 121, type = MethodType.SEND)
    void addMovieSubscription(boolean bMovie, QySubscriptionBean qySubscriptionBean, ISubscribeQueryCallback callback);

    /**
     * Takes exactly the same three parameters as addMovieSubscription, with the callback again the
     * only way to learn the outcome.
     */
    @Method(id = 122, type = MethodType.SEND)
    void cancelMovieSubscription(boolean bMovie, QySubscriptionBean qySubscriptionBean, ISubscribeQueryCallback callback);

    /**
     * 更新广告Id
     * @param adId
     */
    @Method(id = 123, type = MethodType.SEND)
    void notifyUpdateAdId(String adId);

    //打开文章发帖界面
    @Method(id = 124, type = MethodType.SEND)
    void startArticlePublisher(@Param("context") Context context, int bizId, String bizType, String reuqestCode);

    /**
     * 返回当前是否在播放IMax广告
     */
    @Method(id = 125, type = MethodType.GET)
    boolean isPlayForIMaxAd();

    /**
     * A no-argument overload under id 126, separate from hasFollowed(long) under id 113.
     */
    @Method(id = 126, type = MethodType.GET)
    boolean hasFollowed();

    /**
     * 启动发帖界面
     */
    @Method(id = 127, type = MethodType.SEND)
    void startFeedPublisher(@Param("context") Context context, QyPageExBean qyPageExBean);

    /**
     * 返回IMax广告播放控制器
     * @param context
     */
    @Method(id = 128, type = MethodType.GET)
    AbstractImageMaxAdPlayerController getIMaxAdPlayerController(@Param("context") Context context);

    /**
     * 展示消息推送开关框
     * @param from
     */
    @Method(id = 129, type = MethodType.GET)
    boolean showPushSwitchDialogIfNeed(@Param("context") Context context, @Param("from") int from);

    @Method(id = 131, type = MethodType.SEND)
    void reportMsg(String invitation);

    /**
     * Returns a Fragment for the given aid, with one flag for a title and one for related videos.
     */
    @Method(id = 132, type = MethodType.GET)
    Fragment createCardV3Page(String aid, boolean needTitle, boolean needRelativeVideo);

    @Method(id = 179, type = MethodType.SEND)
    void jump2BaiduTicketPageWithPassPortState(Context context, int platForm, String code, String msg);

    /**
     * Works with showJoinActionTips (id 133) and isJoinActionTipsShowing (id 135); the Java
     * parameter code is recorded under the label type.
     */
    @Method(id = 134, type = MethodType.SEND)
    void dismissJoinActionTips(@Param("type") String code);

    @Method(id = 135, type = MethodType.GET)
    boolean isJoinActionTipsShowing();

    /**
     * Takes the image strings as an ArrayList plus a startUrl, and hands back a Fragment.
     */
    @Method(id = 136, type = MethodType.GET)
    Fragment createPictureFragment(ArrayList<String> images, String startUrl);

    /**
     * 显示加入提示
     */
    @Method(id = 133, type = MethodType.SEND)
    void showJoinActionTips(@Param("parent") View parent, @Param("isMainActivity") boolean isMainActivity,
            @Param("context") Activity activity, @Param("title") String title, @Param("content") String content);

    /**
     * Takes the action id first and the Activity second, the reverse of most Activity-taking calls
     * in this interface.
     */
    @Method(id = 210, type = MethodType.SEND)
    void jumpToActionIndex(String actionId, Activity mActivity);

    //发送切换卡片页pingback
    @Method(id = 137, type = MethodType.SEND)
    void naviTabSwitchPingback(@Param("navigationRpage") String navigationRpage, @Param("navigationPageType") String navigationPageType );
   //发送点击卡片页pingback
    @Method(id = 138, type = MethodType.SEND)
    void naviTabClickPingback(@Param("navigationRpage") String navigationRpage, @Param("navigationPageType") String navigationPageType);
    //发送双击刷新pingback
    @Method(id = 139, type = MethodType.SEND)
    void naviTabDoubleClickPingback(@Param("navigationRpage") String navigationRpage, @Param("navigationPageType") String navigationPageType);
    /**
     * Three no-argument SEND calls, ids 140 to 142, that differ only by name and id.
     */
    @Method(id = 140, type = MethodType.SEND)
    void updateMenuByLocalSiteInitChanged();
    @Method(id = 141, type = MethodType.SEND)
    void updateMenuByTimestampInitChanged();
    @Method(id = 142, type = MethodType.SEND)
    void updateMenuByTimestampLocalSiteInitChanged();
    @Method(id = 143, type = MethodType.SEND)
    void clearRedDot(String type);
    /**
     * Needs a FragmentActivity, not a plain Context, plus a cardSource string.
     */
    @Method(id = 144,type = MethodType.GET)
    Fragment createCardFragment(FragmentActivity context, String cardSource);
    /**
     * Takes the page to open as a URL string alongside the Context.
     */
    @Method(id = 148,type = MethodType.SEND)
    void intentToCategoryDetailActivity(@Param("context") Context context, String pageUrl);
    /**
     * getPageStorage and getPageIntentHelper both take a Context labelled context and return
     * interface types, so the caller works through IPageStorage and IPageIntentHelper.
     */
    @Method(id = 145, type = MethodType.GET)
    IPageStorage getPageStorage(@Param("context") Context context);
    @Method(id = 146, type = MethodType.GET)
    IPageIntentHelper getPageIntentHelper(@Param("context") Context context);
    /**
     * Takes a version code, an int policy and two digest strings named md5 and patchMd5.
     */
    @Method(id = 147, type = MethodType.SEND)
    void updateTopMenuTab(String versionCode, int policy, String md5, String patchMd5);

    /**
     * initHomeDataController, setHomeDataCacheTime and triggerDatasetObserverChanged are the
     * home-data calls in this interface, and all three are SEND methods.
     */
    @Method(id = 149, type = MethodType.SEND)
    void initHomeDataController();

    /**
     * Both the type and the time are passed as strings, so any parsing happens on the receiving
     * side.
     */
    @Method(id = 150, type = MethodType.SEND)
    void setHomeDataCacheTime(String type, String time);

    @Method(id = 151, type = MethodType.SEND)
    void triggerDatasetObserverChanged();
    /**
     * dubi皮肤包下载
     * @param context
     * @param url
     * @param name
     * @param callback
     */
    @Method(id = 161, type = MethodType.SEND)
    void downloadDubiSkinPkg(@Param("context") Context context, String url, String name, IPageCallback callback);

    /**
     * Takes a plain string, whereas notifyServiceCardOrderChange takes a
     * ServiceCardOrderChangeMessageEvent and getServiceCardOrder returns the order as MinAppInfo
     * items.
     */
    @Method(id = 152, type = MethodType.SEND)
    void setServiceOrderChangeStr(String changeStr);
    /**
     * The pay result arrives as an Intent together with a Context.
     */
    @Method(id = 153, type = MethodType.SEND)
    void sendRewardPayResult(Context context, Intent intent);
    /**
     * addCoinNum is passed as a String, not a number.
     */
    @Method(id = 154, type = MethodType.SEND)
    void showRewardDialog(Activity activity, String rewardId, String title, String subTitle, String addCoinNum);
    /**
     * 通知导航红点状态
     * @param tabType
     * @param isShow
     */
    @Method(id = 155, type = MethodType.SEND)
    void notifyReddot(String tabType, boolean isShow);
    /**
     * Returns a List of INavigationLifecycle objects, a type from the navigation package.
     */
    @Method(id = 156, type = MethodType.GET)
    List<INavigationLifecycle> getNavigationLifeCycle();

    /**
     * cardListener is a plain Object while callBack is a View.OnClickListener; the result is an
     * IPopCardPage.
     */
    @Method(id = 157, type = MethodType.GET)
    IPopCardPage createCardPage(Activity activity,String cardId, Object cardListener, View.OnClickListener callBack);
    /**
     * Returns the domain map as String-to-String pairs; requestDomainListIfNeedForImageFlow is the
     * matching SEND call with no arguments.
     */
    @Method(id = 162, type = MethodType.GET)
    Map<String, String> getDomainMapForImageFlow();
    @Method(id = 163, type = MethodType.SEND)
    void requestDomainListIfNeedForImageFlow();
    //记录版本号
    @Method(id = 164, type = MethodType.SEND)
    void saveVersionForImageFlow(String rpage);
    @Method(id = 165, type = MethodType.SEND)
    void prepareLayout();
    /**
     * checkScoreIcon and isFirstTab both take an INavigationPage, the page type from the
     * navigation package.
     */
    @Method(id = 166,type = MethodType.SEND)
    void checkScoreIcon(INavigationPage invoker);

    @Method(id = 167, type = MethodType.GET)
    boolean isFirstTab(INavigationPage page);
    @Method(id = 168, type = MethodType.SEND)
    void sendPingbackForBiSwitch(boolean isTitleChecked);
    /**
     * showIfNeedByIndex and showIfNeedByIndexDelay take the same Activity and differ only by name
     * and id.
     */
    @Method(id = 169, type = MethodType.SEND)
    void showIfNeedByIndex(Activity activity);
    @Method(id = 170, type = MethodType.SEND)
    void showIfNeedByIndexDelay(Activity activity);
    //-----------------------巨幕广告----------------------
    //广告-刷新广告UI
    @Method(id = 171, type = MethodType.SEND)
    void flushHugeScreenAdUi();
    //广告-初始化广告数据
    @Method(id = 172, type = MethodType.SEND)
    void initHugeScreenAdUiData(String data);
    //广告-完成广告数据更新
    @Method(id = 173, type = MethodType.SEND)
    void setFinishedHugeScreenAdUiData(String data);
    /**
     * Both the icon state and its URL are passed as strings.
     */
    @Method(id = 174, type = MethodType.SEND)
    void  notifyLiveCenterIconState(String liveIconState,String liveIconUrl);

    /**
     * Takes only the Context labelled context; no location comes back from the call, since it is
     * void.
     */
    @Method(id = 175, type = MethodType.SEND)
    void requestLocation(@Param("context")Context context);
    /**
     * Returns Object, so the caller casts to whatever type it expects.
     */
    @Method(id = 176,type = MethodType.GET)
    Object initCardApplication();
    /**
     * The jump2 TKUri calls share a Context-first shape and pass ids, URLs and flags as strings;
     * showDate here is a string too.
     */
    @Method(id = 177, type = MethodType.SEND)
    void jump2CinemaListByMovieIdTKUri(Context context,String cinemaId,String movieId, String showDate);

    @Method(id = 178, type = MethodType.SEND)
    void jump2MovieDetailTKUri(Context context, String movieId, String url, String title, String jumpFrom);

    /**
     * isShowBack and userExperiment are strings, not booleans or numbers.
     */
    @Method(id = 184, type = MethodType.SEND)
    void jump2CinemaDetailTKUri(Context context, String cinemaId, String url, String movieId, String userExperiment, String isShowBack);

    /**
     * moduleNo is an int, while cinemaId and url are strings.
     */
    @Method(id = 185, type = MethodType.SEND)
    void jump2MainTKUri(Context context, int moduleNo, String cinemaId, String url);

    /**
     * isShowSeatLabel is a String, unlike the boolean flags used elsewhere in this interface.
     */
    @Method(id = 186, type = MethodType.SEND)
    void showFilmTicketsActionWebview(Activity activity, String url, String title,String isShowSeatLabel);

    /**
     * duration is an int, and the signature does not state its unit.
     */
    @Method(id = 183, type = MethodType.SEND)
    void showBillBoardWebView(Activity activity, String url, int duration);

    @Method(id = 187, type = MethodType.GET)
    boolean hasPopShowing();

    /**
     * The ad payload is an Object, paired with the clicked View.
     */
    @Method(id = 188, type = MethodType.SEND)
    void handleClickAd(Activity activity, View ad, Object object);

    /**
     * onClickForBaseCard and sendBatchPingback take the same Activity, Object card data and Bundle
     * triple.
     */
    @Method(id = 189, type = MethodType.SEND)
    void onClickForBaseCard( Activity activity, Object cardData, Bundle bundle);

    /**
     * isFromCard is a boxed Boolean, so a caller can pass null as well as true or false.
     */
    @Method(id = 190, type = MethodType.SEND)
    void openCategoryRecommendPage(Context context, Object categoryItem, Boolean isFromCard);

    @Method(id = 191, type = MethodType.SEND)
    void sendBatchPingback(Activity activity, Object cardData, Bundle bundle);

    /**
     * reportClickWithId adds a leading int blockId to the same card, block data and Bundle
     * parameters taken here.
     */
    @Method(id = 192, type = MethodType.SEND)
    void reportClick( Object card, Object blockData, Bundle clickData);

    @Method(id = 193, type = MethodType.SEND)
    void reportClickWithId(int blockId, Object card, Object blockData, Bundle clickData);

    /**
     * The boolean check that sits next to newInstanceRecAppDownloadDialog.
     */
    @Method(id = 181, type = MethodType.GET)
    boolean canShowRecAppDownloadDialog();

    /**
     * Both data and the result are Object, so the caller must know the concrete types.
     */
    @Method(id = 182, type = MethodType.GET)
    Object newInstanceRecAppDownloadDialog(Activity activity, Object data);

    /**
     * Returns the service-card order as a List of MinAppInfo.
     */
    @Method(id = 196, type = MethodType.GET)
    List<MinAppInfo> getServiceCardOrder();

    /**
     * Returns Object rather than a concrete finder type.
     */
    @Method(id = 194, type = MethodType.GET)
    Object newInstanceCardV3ActionFinder();

@Method(id = 195, type = MethodType.SEND)
    void notifyServiceCardOrderChange(ServiceCardOrderChangeMessageEvent changeMessageEvent);

    /**
     * Java strings are immutable, so the caller must use the returned String rather than expect
     * sourceUrl to change.
     */
    @Method(id = 197, type = MethodType.GET)
    String buildPingbackSourceUrl(Context context, String sourceUrl);

    /**
     * customBarConfig maps String keys to Object values, so the value types are left to the caller
     * and the receiver.
     */
    @Method(id = 198, type = MethodType.SEND)
    void openInsideWebView(Context context, String url, String title, boolean isCustomTheme, Map<String, Object> customBarConfig, boolean isFullScreenWeb);

    /**
     * from is an int, and the card data is an Object.
     */
    @Method(id = 199, type = MethodType.SEND)
    void openPlayer(Context context, Object cardData, int from);

    @Method(id = 200, type = MethodType.SEND)
    void resetTopMenuCacheInfo();

    /**
     * notifyHomePageTeenagerModeChanged takes a Context, while setTeenagerMode passes the boolean
     * itself.
     */
    @Method(id = 201, type = MethodType.SEND)
    void notifyHomePageTeenagerModeChanged(Context context);
    //首页Tab tips
    @Method(id = 202, type = MethodType.SEND)
    void pageTipsVisitTab(String mCurTabStr);
    @Method(id = 203, type = MethodType.SEND)
    void setJumpPlugin();
    @Method(id = 204, type = MethodType.SEND)
    void setTeenagerMode(boolean isTeenagerMode);

    /**
     * saveLiveCategoryIds and getLiveCategoryIds pass all the ids as one String.
     */
    @Method(id = 205, type = MethodType.SEND)
    void saveLiveCategoryIds(String ids);

    @Method(id = 206, type = MethodType.GET)
    String getLiveCategoryIds();
    /**
     * 百科卡片V3页面
     *
     * @param rpage       rpage参数
     * @param needTitle   needTitle参数
     * @param needCommont needCommont参数
     * @param needRelates 是否需要相关推荐
     */
    @Method(id = 207, type = MethodType.GET)
    Fragment createBaikeCardV3Page(String rpage,boolean needTitle,boolean needCommont,boolean needRelates,boolean autoPlayVideo,boolean isOrientation);
    /**
     * 巨幕广告视频暂停
     * @param shotId
     */
    @Method(id = 208, type = MethodType.SEND)
    void hugeAdsVideoPause(String shotId);
    /**
     * 巨幕广告视频恢复
     * @param shotId
     */
    @Method(id = 209, type = MethodType.SEND)
    void hugeAdsVideoResume(String shotId);
    /**
     * 广告-页面跳转
     *
     * @param url
     */
    @Method(id = 211, type = MethodType.SEND)
    void gotoIshowPage(Context context, String url, String tvId);

    @Method(id = 213, type = MethodType.SEND)
    void saveOutPlayerAction();

    /**
     * flag is a boxed Boolean, so null is a possible argument.
     */
    @Method(id = 212, type = MethodType.SEND)
    void hugeAdsRegisterNaviChange(Boolean flag);

    /**
     * 首页业务，尝试执行主页启动节点
     *
     * @param state
     */
    @Method(id = 214, type = MethodType.SEND)
    void tryMainPageLaunchNode(MainPageLaunchState state);

    /**
     * 首页业务，移除异步初始化屏障状态
     *
     * @param state
     * @param runnable
     */
    @Method(id = 215, type = MethodType.SEND)
    void removeMainPageLauchSyncBarrier(MainPageLaunchState state ,Runnable runnable);

    /**
     * 百科卡片V3页面
     *
     * @param rpage       rpage参数
     * @param needTitle   needTitle参数
     * @param needCommont needCommont参数
     * @param needRelates 是否需要相关推荐
     */
    @Method(id = 216, type = MethodType.GET)
    Fragment createBaikeAnchorCardV3Page(String rpage,boolean needTitle,boolean needCommont,boolean needRelates);

    /**
     * 是否已绑定推荐页数据
     */
    @Method(id = 217, type = MethodType.GET)
    boolean isBindRecommendPageData();

    @Method(id = 218, type = MethodType.SEND)
    void onAdErrorPopLow();

    @Method(id = 219, type = MethodType.SEND)
    void setSearchResult(boolean isStart);

    /**
     * An overload of createBaikeCardV3Page under id 220; compared with id 207 it swaps
     * autoPlayVideo for bindRecData and adds a Callback<String>.
     */
    @Method(id = 220, type = MethodType.GET)
    Fragment createBaikeCardV3Page(String rpage, boolean needTitle, boolean needCommont, boolean needRelates,boolean bindRecData,boolean isOrientation,Callback<String> callback);

    /**
     * 百科卡片V3页面播放器可见性变化通知
     * @param flag 是否可见
     * @param tvid 视频tvId
     */
    @Method(id = 221, type = MethodType.SEND)
    void notifyBaikeCardV3PagePlayerVisibilityChanged(boolean flag, String tvid);

    /**
     * 广告-设置来源S2
     */

    @Method(id = 222, type = MethodType.SEND)
    void setFromS2(String param);

    /**
     * Returns a String; setFromS2 (id 222) is the SEND call declared just before it.
     */
    @Method(id = 223, type = MethodType.GET)
    String getLastFromRpage();



    /**
     * 广告-获取IMaxAdPlayerController
     */
    @Method(id = 224, type = MethodType.GET)
    AbstractImageMaxAdPlayerController getIMaxAdPlayerControllerOverLayer(@Param("context") Context context,
                                                                          boolean isOverLayer);


    /**
     * 设置bi参数
     */
    @Method(id = 225, type = MethodType.SEND)
    void setBiParams(String params);


    /**
     * 获取bi参数
     */
    @Method(id = 226, type = MethodType.GET)
    String getBiParams();

    /**
     * 发埋点
     */

    @Method(id = 227, type = MethodType.SEND)
    void bizTrace(BizTraceEvent biContent);

    @Method(id = 228, type = MethodType.GET)
    Fragment createJPFragment(String url, int type, Bundle bundle);

    /**
     * 预加载 - 获取XmlView
     */
    @Method(id = 229, type = MethodType.GET)
    View getPreloadXmlView(int width, View targetView, int xmlId, int screenWidth);

    /**
     * 预加载 - 获取推荐缓存key
     */
    @Method(id = 230, type = MethodType.GET)
    String getRecommendCacheKey();

    /**
     * 预加载 - 是否是httpDns测试组
     */
    @Method(id = 231, type = MethodType.GET)
    boolean isHttpDnsAbTestCategory(String tag);


    /**
     * Returns the PopupWindow itself, with a View.OnClickListener for closing and an int showType.
     */
    @Method(id = 232, type = MethodType.GET)
    PopupWindow getBDTaskTips(Activity activity, String createType, String carId, int showType, View.OnClickListener closeListener);


    @Method(id = 233, type = MethodType.GET)
    boolean isForwardToSwan(Context context, String url);


    /**
     * collectBizTrace has a single HashMap form (id 234) and a List form (id 235), while bizTrace
     * (id 227) takes a typed BizTraceEvent instead.
     */
    @Method(id = 234, type = MethodType.SEND)
    void collectBizTrace(HashMap<String, Object> biContent);

    //批量上报
    @Method(id = 235, type = MethodType.SEND)
    void collectBizTrace(List<HashMap<String, Object>> biContent);

    /**
     * hasNew is an int, not a boolean.
     */
    @Method(id = 236, type = MethodType.SEND)
    void notifyHomeRedDot(int hasNew);

    @Method(id = 237, type = MethodType.SEND)
    void collectSearchBehavior(String fromType);

}
