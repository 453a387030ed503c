/*
 * Wraps the remote comic, community, comment, bookmark, read-history and task endpoints reached
 * through PureComicApiHolder.getInstance().api in static helpers. Nearly every helper starts from
 * HttpCommonParams.getCommonParams(), adds its own keys, calls one endpoint and composes
 * RxHelper.ioToMainTransformer(). The result is then shaped in one of four ways: DataExtractor
 * maps the response to the observer's payload type, RxHelper.unwrapServerData() unwraps server
 * data, RxHelper.checkResponseCode() turns it into a Boolean, or a code comparison yields a
 * Boolean. Methods that take an Observer subscribe it at once. Methods that return an Observable
 * subscribe nothing here, so the caller decides when to subscribe. The only state held is the
 * static businessTypes string.
 */
package com.iqiyi.dataloader.apis;

import android.text.TextUtils;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.DataExtractor;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.PureComicSuccessBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.purecomic.HomeCardConfigBean;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;
import com.iqiyi.dataloader.beans.purecomic.TabBean;
import com.iqiyi.dataloader.beans.purecomic.comic.BenefitPriceBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyFilterBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyLabelBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentReplyDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.FreeCouponStatusBean;
import com.iqiyi.dataloader.beans.purecomic.comic.NewerInnerBookBean;
import com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean;
import com.iqiyi.dataloader.beans.purecomic.comic.RecommendPersonalResponse;
import com.iqiyi.dataloader.beans.purecomic.comic.ReportBody;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.beans.purecomic.comic.UserPraiseBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.beans.task.GrowthActivityCompleteTask;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;
import com.iqiyi.dataloader.beans.video.TrailerResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.context.QyContext;

public class DataLoaderApi {

    /**
     * Default value for the "types" parameter of the no-argument getNovelReaderConfigs. It is
     * public, static and not final, so any assignment elsewhere changes what every later call to
     * that overload asks for.
     */
    public static String businessTypes = "1,2,3,5,6";

    /**
     * 获取最新本地推荐书籍列表
     */
    public static void getNewerInnerRecommendBook(Observer<List<NewerInnerBookBean>> observer) {
        // Only the common parameters are sent; this request adds no keys of its own.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // DataExtractor maps the server response to the List<NewerInnerBookBean> the observer is
        // typed for. Subscribing here starts the request at once.
        PureComicApiHolder.getInstance().api.getFavoriteBooks(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<List<NewerInnerBookBean>>())
            .subscribe(observer);
    }

    /**
     * Sends comicId and type, with type converted by String.valueOf, to clearUnreadCount. The
     * observer receives the payload that DataExtractor extracts as a plain Object.
     */
    public static void clearUnreadCount(String comicId, int type, Observer<Object> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", comicId);
        params.put("type", String.valueOf(type));
        PureComicApiHolder.getInstance().api.clearUnreadCount(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Object>())
            .subscribe(observer);
    }

    /**
     * A recommended comic that the user turns down, with the reason picked (1 not interested,
     * 2 repeated, 3 already read); the server stops recommending it.
     */
    public static void updateComicType(String comicId, int type, Observer<Object> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", comicId);
        // The int reason becomes its decimal string, so type 3 is sent as "3".
        params.put("type", String.valueOf(type));
        PureComicApiHolder.getInstance().api.unlikeRecommend(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Object>())
            .subscribe(observer);
    }

    //删除一条回复
    public static void deleteCommentReplyItem(String replyCommentId, Observer<Boolean> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("commentId", replyCommentId);

        // The response is not unwrapped. The observer gets only a Boolean comparing the response
        // code with AppState.AuthCode.code.
        PureComicApiHolder.getInstance().api.deleteCommentReply(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(tempDataBean -> {
                // Equality is tested on tempDataBean.code, so any other code, including an error
                // code from the server, reaches the observer as false rather than as an error.
                if (tempDataBean.code.equals(AppState.AuthCode.code))
                    return true;
                else
                    return false;
            })
            .subscribe(observer);
    }

    //删除一条评论
    public static void deleteCommentItem(String commentId, Observer<Boolean> observer) {
        // The comment id travels under the same "commentId" key that deleteCommentReplyItem uses,
        // but it goes to the deleteComment endpoint.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("commentId", commentId);

        PureComicApiHolder.getInstance().api.deleteComment(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(tempDataBean -> {
                // As with reply deletion, true means the code matched AppState.AuthCode.code and
                // every other code yields false.
                if (tempDataBean.code.equals(AppState.AuthCode.code))
                    return true;
                else
                    return false;
            })
            .subscribe(observer);
    }

    /**
     * Returns the page-type request without subscribing. "types" is a comma-separated list, as in
     * businessTypes ("1,2,3,5,6"). Both getNovelReaderConfigs overloads route through this method.
     */
    public static Observable<PageTypeBean> getPageTypes(String types) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("types", types);
        return PureComicApiHolder.getInstance().api.getPageType(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static void getNovelReaderConfigs(String configType, Observer<PageTypeBean> observer) {
        // The observer is subscribed to the Observable from getPageTypes here, so this overload
        // starts the request immediately.
        getPageTypes(configType).subscribe(observer);
    }

    public static void getNovelReaderConfigs(Observer<PageTypeBean> observer) {
        // Falls back to whatever businessTypes holds when this is called, "1,2,3,5,6" unless it
        // has been reassigned.
        getNovelReaderConfigs(businessTypes, observer);
    }

    /**
     * 获取同作者推荐
     *
     * @param albumId  作品id
     */
    public static void getSameAuthorRecommend(String albumId, Observer<List<PageTypeBean.PageInfo>> observer) {
        // The "types" value is fixed at "4", and comicId narrows the page to recommendations
        // related to that work. The result is a list of PageTypeBean.PageInfo rather than a whole
        // PageTypeBean.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("types", "4");
        params.put("comicId", albumId);
        PureComicApiHolder.getInstance().api.getPageComics(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<List<PageTypeBean.PageInfo>>())
            .subscribe(observer);
    }


    /**
     * Asks getRelatedRecommend for one comic and delivers the list of RelatedRecommendBean that
     * DataExtractor pulls from the response.
     */
    public static void getBookShelfRecommend(String comicId, Observer<List<RelatedRecommendBean>> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", comicId);
        PureComicApiHolder.getInstance().api.getRelatedRecommend(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<List<RelatedRecommendBean>>())
            .subscribe(observer);
    }

    /**
     * 查询新SVip订阅状态
     *
     * @param albumId  书籍ID
     */
    public static void querySVipNewSubStatus(String albumId, Observer<Integer> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // The single album id is sent under the list-style key "idList". queryAlbumSubStatus uses
        // the same key and also expects one Integer back.
        params.put("idList", albumId);
        PureComicApiHolder.getInstance().api.querySVipSubStatus(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Integer>())
            .subscribe(observer);
    }

    /**
     * 查询普通订阅状态
     */
    public static void queryAlbumSubStatus(String idList, Observer<Integer> observer) {
        // Unlike querySVipNewSubStatus, the caller passes the idList value directly, so it may
        // already hold several ids. The observer still receives a single Integer.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("idList", idList);
        PureComicApiHolder.getInstance().api.queryAlbumSubStatus(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Integer>())
            .subscribe(observer);
    }

    /**
     * 获取新SVip新订阅状态
     */
    public static Observable<Object> queryNewSVipStatus(final String field, final String operation) {
        // Both values are passed through unchanged. Nothing is subscribed here, so the call
        // happens only when the returned Observable is subscribed.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("field", field);
        params.put("operation", operation);
        return PureComicApiHolder.getInstance().api.queryNewSVipStatus(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * Shared implementation for topic feed pages. The defaults are pageSize "20" and orderType
     * "heat".
     */
    public static Observable<CommunityListData> queryTopicFeedList(Map<String, String> p) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("pageSize", "20");
        params.put("orderType", "heat");
        // The caller's map is copied after the defaults, so its entries win. A p holding orderType
        // "time" replaces "heat", and a null p leaves the defaults in place.
        if (p != null) {
            params.putAll(p);
        }
        return PureComicApiHolder.getInstance().api.getTopicFeeds(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * Trailer pages are fixed at 20 items. pageNo is sent as given, so which number means the
     * first page is up to the server.
     */
    public static void getVideoList(String albumId, int pageNo, Observer<TrailerResponse> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("albumId", albumId);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(20));
        PureComicApiHolder.getInstance().api.getAlbumTrailer(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<TrailerResponse>())
            .subscribe(observer);
    }

    /**
     * 获取书籍权益价格信息
     */
    public static void getBenefitPriceInfo(String comicId, Observer<BenefitPriceBean> observer) {
        // Fetches benefit price information for one comic and delivers the BenefitPriceBean that
        // DataExtractor extracts.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", comicId);
        PureComicApiHolder.getInstance().api.getBenefitPrice(params)
                .compose(RxHelper.ioToMainTransformer())
                .map(new DataExtractor<BenefitPriceBean>())
                .subscribe(observer);
    }

    /**
     * 包月区 通过专辑id切换订阅状态
     *
     * @param isSubscribe true = 已订阅，取消订阅接口；false = 未订阅，订阅接口
     */
    public static void queryBookShelfStatus(String albumId, boolean isSubscribe, Observer<PureComicSuccessBean> observer) {
        // The flag describes the current state, and the call goes the opposite way. true (already
        // subscribed) calls unlikeAlbum through addUnSubscribeAlbum, and false calls likeAlbum
        // through subscribeAlbum. Both deliver an unmapped PureComicSuccessBean.
        if (isSubscribe) {
            addUnSubscribeAlbum(albumId, observer);
        } else {
            subscribeAlbum(albumId, observer);
        }
    }

    /**
     * 根据albumID获得album的详情
     */
    public static void getAlbumDetail(String albumId, boolean brief, Observer<ComicDetailBean> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", albumId);
        // String concatenation turns the boolean into "true" or "false".
        params.put("brief", "" + brief);

        PureComicApiHolder.getInstance().api.getComicDetail(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<ComicDetailBean>())
            .subscribe(observer);
    }

    /**
     * 获取关注列表
     *
     * @param pageNo    初始第一页
     */
    public static Observable<FollowedModel> queryFollowedUserModel(String profileId, String pageNo) {
        // Pages through the accounts that profileId follows, via getFollowingUsers. pageNo is sent
        // as a string exactly as the caller provides it.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("profileId", profileId);
        params.put("pageNo", pageNo);
        return PureComicApiHolder.getInstance().api.getFollowingUsers(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 获取粉丝列表
     *
     * @param pageNo    初始第一页
     */
    public static Observable<FollowedModel> queryFollowUserModel(String profileId, String pageNo) {
        // Same parameters as queryFollowedUserModel, but it calls getFollowers, so the list holds
        // the accounts that follow profileId.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("profileId", profileId);
        params.put("pageNo", pageNo);
        return PureComicApiHolder.getInstance().api.getFollowers(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 获取动态列表
     */
    public static Observable<CommunityListData> queryFeedList(Map<String, String> p) {
        // Base query for the community feed. The defaults are pageSize "20" and lastType "12", and
        // both the cursor overload and getFeedListPage funnel into this method.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("pageSize", "20");
        params.put("lastType", "12");
        // Caller entries overwrite the defaults above, so a supplied pageSize replaces "20". A
        // null map sends only the common parameters and the defaults.
        if (p != null)
            params.putAll(p);
        return PureComicApiHolder.getInstance().api.getSnsFeeds(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 获取动态列表, 获取时节点
     */
    public static Observable<CommunityListData> queryFeedList(String pageNo, String lastId, String lastTime) {
        // Only non-empty cursor parts are put in the map. Passing null or "" for all three leaves
        // the map empty, which asks for the feed's first page.
        Map<String, String> p = new HashMap<>();
        if (!TextUtils.isEmpty(pageNo))
            p.put("pageNo", pageNo);
        if (!TextUtils.isEmpty(lastId))
            p.put("lastId", lastId);
        if (!TextUtils.isEmpty(lastTime))
            p.put("lastTime", lastTime);
        return queryFeedList(p);
    }

    /**
     * 获取感兴趣的用户列表
     */
    public static Observable<InterestedUserListBean> queryInterestUserList(String pageNo, String pageSize) {
        // Both paging values are passed through as strings with no defaults, so a null pageNo or
        // pageSize goes into the map as is.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return PureComicApiHolder.getInstance().api.getRecommendUsersV1(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 取消订阅漫画
     */
    public static void addUnSubscribeAlbum(String albumId, Observer<PureComicSuccessBean> observer) {
        // Sends albumId to unlikeAlbum. There is no DataExtractor step, so the observer sees the
        // whole PureComicSuccessBean response.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("albumId", albumId);

        PureComicApiHolder.getInstance().api.unlikeAlbum(params)
            .compose(RxHelper.ioToMainTransformer())
            .subscribe(observer);
    }

    /**
     * 点赞
     */
    public static Observable<LikeBean> queryLikeStatusById(String userId, String entityId, String entityType, String toUid) {
        // Builds the same four keys that entityParams builds and calls the same likeFeed endpoint
        // as likeEntity, but fills the map inline.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("entityId", entityId);
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        return PureComicApiHolder.getInstance().api.likeFeed(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<LikeBean> cancelLikeById(String userId, String entityId, String entityType, String toUid) {
        // The inline twin of unlikeEntity, using the same keys and the unlikeFeed endpoint.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("entityId", entityId);
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        return PureComicApiHolder.getInstance().api.unlikeFeed(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 举报假评论
     */
    public static Observable<SendCommentlModel> reportCommentBy(String commentId, String reason, String userDefineStr) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // The reporter's id comes from UserInfoHelper rather than from a parameter, and the free
        // text is sent as "reportDescription".
        params.put("uid", UserInfoHelper.getUserId());
        params.put("commentId", commentId);
        params.put("reason", reason);
        params.put("reportDescription", userDefineStr);
        return PureComicApiHolder.getInstance().api.reportFeedComment(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<SendCommentlModel> reportCommentByReason(String commentId, String reason, String otherReason) {
        // Unlike reportCommentBy, this variant sends no uid, carries the free text as
        // "otherReason" and goes to reportComicComment.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("commentId", commentId);
        params.put("reason", reason);
        params.put("otherReason", otherReason);
        return PureComicApiHolder.getInstance().api.reportComicComment(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<ComicList> queryComicListByProfileId(String uid, String pageSize, String pageNo) {
        // The profile is keyed by "uid" and paged with caller-supplied pageSize and pageNo, then
        // sent to the getAllAuthors endpoint.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("uid", uid);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        return PureComicApiHolder.getInstance().api.getAllAuthors(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 举报动态
     */
    public static Observable<SendCommentlModel> reportFeedBy(String feedId, String type, String userDefineStr) {
        // The report details travel in a ReportBody built from the current user's id and name plus
        // the feed id, type and text. The common parameters are passed as the second argument
        // beside the body.
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        ReportBody body = new ReportBody(UserInfoHelper.getUserId(), UserInfoHelper.getUserName(), feedId, type, userDefineStr);
        return PureComicApiHolder.getInstance().api.reportFeed(body, params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 获取列表
     *
     * @param comicId 漫画ID
     * @param elp     最后一集episodeId
     * @param elo     最后一集order
     * @param eli     最后一集episodeIndex
     */
    public static void getCatalogList(String comicId, String elp, String elo, int eli, int size, Observer<CataLogBean> observer) {
        // Cursor paging over a comic's episode list. The caller's last-seen episode decides where
        // the next chunk of size entries starts.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", comicId);
        // episodeId is sent only when elp is non-empty, so a first load can leave it out.
        if (!TextUtils.isEmpty(elp)) {
            params.put("episodeId", "" + elp);
        }
        // order is always present, even when the other cursor fields are skipped.
        params.put("order", "" + elo);
        // -1 (or any negative) means "no index" and omits the key. 0 is sent as "0".
        if (eli > -1) {
            params.put("episodeIndex", "" + eli);
        }
        params.put("size", "" + size);

        PureComicApiHolder.getInstance().api.getCatalog(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<CataLogBean>())
            .subscribe(observer);
    }

    public static void sendUnreadHistoryList(List<ReadHistoryBean> list, Observer<Integer> observer) {
        // The current user id decides whether this call needs the server at all.
        String userId = UserInfoHelper.getUserId();
        // For user id "0" the observer gets onNext(1) straight away and no request or body is
        // built. deleteReadHistoryByIds handles that id the same way.
        if (userId.equals("0")) {
            observer.onNext(1);
            return;
        }

        // The JSON array is written by hand. A list of two beans gives "[{...},{...}]": the first
        // object opens with "{" and each later one with ",{". An empty list gives "[]".
        StringBuilder historyStr = new StringBuilder();
        historyStr.append('[');
        for (int i = 0; i < list.size(); i++) {
            ReadHistoryBean bean = list.get(i);
            if (i == 0) {
                historyStr.append('{');
            } else {
                historyStr.append(",{");
            }
            // bookId is written without quotes, while every other field below is wrapped in double
            // quotes.
            historyStr.append("\"bookId\":").append(bean.getBookId());
            historyStr.append(",\"userId\":\"").append(userId).append("\"");
            // Business is reduced to two values: "1" stays "1", and any other value, such as "3",
            // is sent as "2".
            historyStr.append(",\"business\":\"").append(bean.getBusiness().equals("1") ? "1" : "2").append("\"");
            historyStr.append(",\"volumeId\":\"").append(bean.getVolumeId()).append("\"");
            historyStr.append(",\"chapterId\":\"").append(bean.getChapterId()).append("\"");
            historyStr.append(",\"chapterOrder\":\"").append(bean.getChapterOrder()).append("\"");
            // A null schedule is written as an empty string, so the field never reads as the text
            // null.
            historyStr.append(",\"schedule\":\"").append(bean.getSchedule() == null ? "" : bean.getSchedule()).append("\"");
            historyStr.append(",\"opTime\":\"").append(bean.getOpTime()).append("\"");
            historyStr.append('}');
        }
        historyStr.append(']');

        // The text is wrapped as a UTF-8 JSON request body. The common parameters go as a separate
        // argument of pushReadHistory.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), historyStr.toString());
        PureComicApiHolder.getInstance().api.pushReadHistory(requestBody, HttpCommonParams.getCommonParams())
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Integer>())
            .subscribe(observer);
    }

    /**
     * Adds the shelf's stars on the server (bookmark multiAdd); the body is the JSON array the
     * caller built. The observer gets the count the server reports.
     */
    public static void uploadBusinessData(RequestBody body, Observer<Integer> observer) {
        // The common parameters go beside the caller-built body, and DataExtractor turns the
        // response into the Integer the observer gets.
        PureComicApiHolder.getInstance().api.addBookmarks(body, HttpCommonParams.getCommonParams())
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Integer>())
            .subscribe(observer);
    }

    /**
     * Removes the stars of the given books (ids joined with commas) on the server (bookmark
     * removeByBook). The observer gets the count the server reports.
     */
    public static void queryIdList(String bookIds, Observer<Integer> observer) {
        // bookIds is sent unchanged, so the caller must already have joined the ids with commas.
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        params.put("idList", bookIds);
        PureComicApiHolder.getInstance().api.removeBookmarkByBook(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Integer>())
            .subscribe(observer);
    }

    /**
     * Removes read-history entries for the given ids, short-circuiting for user id "0" as
     * sendUnreadHistoryList does.
     */
    public static void deleteReadHistoryByIds(List<String> list, Observer<Integer> observer) {
        if (UserInfoHelper.getUserId().equals("0")) {
            observer.onNext(1);
            return;
        }

        StringBuilder idList = new StringBuilder("");
        // Joins the ids with commas and no trailing separator: ["a","b","c"] becomes "a,b,c", and
        // an empty list gives "".
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                idList.append(",");
            }
            idList.append(list.get(i));
        }
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        params.put("idList", idList.toString());
        PureComicApiHolder.getInstance().api.removeReadHistory(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Integer>())
            .subscribe(observer);
    }


    public static Observable<GrowthActivityCompleteTask> postActivityCompleteTasks(Map<String, String> params) {
        // The common parameters and the caller's task parameters are kept as two maps and handed
        // to completeGrowthTask separately instead of being merged.
        HashMap<String, String> commonParams = HttpCommonParams.getCommonParams();
        return PureComicApiHolder.getInstance().api.completeGrowthTask(commonParams, params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<GrowthActivityTaskList> getActivityTaskList(String agentType, String agentVersion) {
        // Agent type and version are passed through unchanged, and nothing here checks them for
        // empty values.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("agentType", agentType);
        params.put("agentVersion", agentVersion);
        return PureComicApiHolder.getInstance().api.getGrowthTaskConfig(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * Builds the optional filters for queryTopicFeedList(Map). Empty values are omitted, apart
     * from orderType.
     */
    public static Observable<CommunityListData> queryTopicFeedList(String topicId, String pageNo, String lastId, String lastTime, String orderType) {
        Map<String, String> p = new HashMap<>();
        if (!TextUtils.isEmpty(topicId))
            p.put("topicId", topicId);
        if (!TextUtils.isEmpty(pageNo))
            p.put("pageNo", pageNo);
        if (!TextUtils.isEmpty(lastId))
            p.put("lastId", lastId);
        if (!TextUtils.isEmpty(lastTime))
            p.put("lastTime", lastTime);
        // orderType is always put, falling back to "heat". A caller's value therefore replaces the
        // default in the shared method, and an empty one keeps "heat".
        p.put("orderType", TextUtils.isEmpty(orderType) ? "heat" : orderType);
        return queryTopicFeedList(p);
    }

    /**
     * 获取社区榜单
     */
    public static Observable<TopicListData> getCommunityRankList(String orderType, String profileId, String pageNo, String pageSize) {
        // profileId is left out entirely when empty, which is how this method differs from
        // getCommunityRankListByProfile.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("orderType", orderType);
        if (!TextUtils.isEmpty(profileId))
            params.put("profileId", profileId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return PureComicApiHolder.getInstance().api.getTopicList(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<TopicListData> getCommunityRankListByProfile(String orderType, String profileId, String pageNo, String pageSize) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("orderType", orderType);
        // Here an empty or null profileId is still sent, as "", so the key is always present in
        // the request.
        if (!TextUtils.isEmpty(profileId)) {
            params.put("profileId", profileId);
        } else {
            params.put("profileId", "");
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return PureComicApiHolder.getInstance().api.getTopicList(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 获取社区热门榜
     */
    public static Observable<TopicListData> getCommunityHotList() {
        // Hot list preset: ordered by "heat", no profile, page "1", 20 items.
        String orderType = "heat";
        String profileId = "";
        String pageNo = "1";
        String pageSize = "20";
        return getCommunityRankListByProfile(orderType, profileId, pageNo, pageSize);
    }

    /**
     * 获取动态标签
     */
    public static Observable<List<FeedTagBean>> getFeedLabels(Map<String, String> p) {
        // Sends the common parameters plus any caller map to getHotTopicTags. A null p adds
        // nothing.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        if (p != null)
            params.putAll(p);
        return PureComicApiHolder.getInstance().api.getHotTopicTags(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 获取话题标签
     */
    public static Observable<TopicListData> getTopicLabels(Map<String, String> p) {
        // Same merge as getFeedLabels, but sent to getTopicHome and typed as TopicListData.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        if (p != null)
            params.putAll(p);
        return PureComicApiHolder.getInstance().api.getTopicHome(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<TopicBean> getRecommendTopic(String topicId) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // Asks getTopicDetail for a single topic by id and returns it as a TopicBean.
        params.put("topicId", topicId);
        return PureComicApiHolder.getInstance().api.getTopicDetail(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 更新话题状态
     */
    public static Observable<TopicBean> updateTopicOperationStatus(String topicId, String status) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("topicId", topicId);
        // status is sent as "followStatus" to getFollowedTopics, so the same call can follow or
        // unfollow depending on the value passed.
        params.put("followStatus", status);
        return PureComicApiHolder.getInstance().api.getFollowedTopics(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 推荐顶部banner
     */
    public static Observable<CommunityBannerListBean> getCommunityBanners(Map<String, String> p) {
        // Caller keys are merged over the common parameters and sent to queryResource. The result
        // is the banner list.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        if (p != null)
            params.putAll(p);
        return PureComicApiHolder.getInstance().api.queryResource(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<Boolean> uploadUserSelectInterest(String ids) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // Sends the comma-separated interest ids as "followId" to followUser, exactly as
        // followUser(String) does. checkResponseCode turns the reply into a Boolean.
        params.put("followId", ids);
        return PureComicApiHolder.getInstance().api.followUser(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.checkResponseCode());
    }

    /**
     * 删除动态
     */
    public static Observable<FeedModel> deleteFeed(String feedId, String otherId) {
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        // The two ids travel in a DeleteFeedBody. The common parameters are the first argument and
        // the body the second.
        DeleteFeedBody body = new DeleteFeedBody(feedId, otherId);
        return PureComicApiHolder.getInstance().api.deleteFeed(params, body)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<SendCommentlModel> sendFeedComment(String feedId, String content, String entityId, String toUid) {
        // The comment fields are kept in their own map, not added to the common parameters, which
        // are passed separately to publishFeedComment.
        Map<String, String> params = new HashMap<>();
        // Each null or empty field is sent as "", so every key always exists in the request.
        params.put("feedId", TextUtils.isEmpty(feedId) ? "" : feedId);
        params.put("content", TextUtils.isEmpty(content) ? "" : content);
        params.put("entityId", TextUtils.isEmpty(entityId) ? "" : entityId);
        params.put("toUid", TextUtils.isEmpty(toUid) ? "" : toUid);
        return PureComicApiHolder.getInstance().api.publishFeedComment(HttpCommonParams.getCommonParams(), params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 关注用户
     */
    public static Observable<Boolean> followUser(String userIds) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // userIds is passed through as a single "followId" value, so several ids must be joined by
        // the caller.
        params.put("followId", userIds);
        return PureComicApiHolder.getInstance().api.followUser(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.checkResponseCode());
    }

    /**
     * 取消关注用户; emits the Boolean of checkResponseCode, as followUser does.
     */
    public static Observable<Boolean> unfollowUser(String userIds) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("followId", userIds);
        return PureComicApiHolder.getInstance().api.unfollowUser(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.checkResponseCode());
    }

    /**
     * 动态点赞: the entity (its type: FEED, COMMENT) of a user (toUid), liked by userId.
     */
    public static Observable<LikeBean> likeEntity(String userId, String entityId, String entityType, String toUid) {
        // Parameters come from entityParams, so likeEntity and unlikeEntity always send the same
        // key set.
        return PureComicApiHolder.getInstance().api.likeFeed(entityParams(userId, entityId, entityType, toUid))
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 取消动态点赞, with the same parameters as likeEntity.
     */
    public static Observable<LikeBean> unlikeEntity(String userId, String entityId, String entityType, String toUid) {
        return PureComicApiHolder.getInstance().api.unlikeFeed(entityParams(userId, entityId, entityType, toUid))
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * Shared parameter builder for likeEntity and unlikeEntity. The four values are put as given,
     * with no empty-string defaults.
     */
    private static Map<String, String> entityParams(String userId, String entityId, String entityType, String toUid) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("entityId", entityId);
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        return params;
    }

    /**
     * 获取动态列表 from a cursor: the last feed held, the list's flag and the page cursor; empty
     * ones are left out, so the first page is asked with none.
     */
    public static Observable<CommunityListData> getFeedListPage(String lastId, String flag, String pcursor) {
        // Same pattern as the pageNo cursor overload, but the keys are lastId, flag and pcursor.
        // The map still goes through queryFeedList, so the pageSize and lastType defaults apply.
        Map<String, String> p = new HashMap<>();
        if (!TextUtils.isEmpty(lastId))
            p.put("lastId", lastId);
        if (!TextUtils.isEmpty(flag))
            p.put("flag", flag);
        if (!TextUtils.isEmpty(pcursor))
            p.put("pcursor", pcursor);
        return queryFeedList(p);
    }

    /**
     * 获取话题列表 (feed/v1/topic/list); a null p sends only the common parameters.
     */
    public static Observable<TopicListData> getTopicList(Map<String, String> p) {
        // Merges the optional map into the common parameters before calling getTopicList. This is
        // the unfiltered counterpart of the community rank helpers, which call the same endpoint.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        if (p != null)
            params.putAll(p);
        return PureComicApiHolder.getInstance().api.getTopicList(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<PureComicRankListBean> getComicRankList(String type, String pageNo) {
        // type selects the ranking and pageNo the page. Both are passed unchanged to
        // getBillboardRankList.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("type", type);
        params.put("pageNo", pageNo);
        return PureComicApiHolder.getInstance().api.getBillboardRankList(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }


    /**
     * 发布评论回复
     *
     * @param commentId 被回复的评论id
     * @param replyId   被回复的同条评论上的某一个回复的id
     */
    public static void submitCommentMessageReply(String content, String episodeId, String comicId, String commentId, String replyId, Observer<PublishCommentBean> observer) {
        // The reply fields form their own map, sent beside the common parameters to
        // publishComicComment.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);//内容
        // episodeId, commentId and replyId default to "" when empty, but content and comicId are
        // sent exactly as given.
        params.put("episodeId", TextUtils.isEmpty(episodeId) ? "" : episodeId);//章节ID
        params.put("comicId", comicId);//漫画ID
        params.put("commentId", TextUtils.isEmpty(commentId) ? "" : commentId);//被回复的评论id
        params.put("replyId", TextUtils.isEmpty(replyId) ? "" : replyId);//被回复的同条评论上的某一个回复的id

        // The untyped DataExtractor infers PublishCommentBean from the observer's type.
        PureComicApiHolder.getInstance().api.publishComicComment(params, HttpCommonParams.getCommonParams())
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<>())
            .subscribe(observer);
    }

    public static void getReplyCommentList(String contentId, String lastId, String lastScore, String pageSize, Observer<CommentReplyDetailBean> observer) {
        // All four cursor and paging values are put as given. The three-argument overload fills
        // lastScore with "" and pageSize with "20".
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("contentId", contentId);
        params.put("lastId", lastId);
        params.put("lastScore", lastScore);
        params.put("pageSize", pageSize);
        PureComicApiHolder.getInstance().api.getCommentReplyList(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<CommentReplyDetailBean>())
            .subscribe(observer);
    }

    public static void getReplyCommentList(String contentId, String lastId, Observer<CommentReplyDetailBean> observer) {
        // Logs the content and cursor ids before delegating.
        LogUtils2.printLog(2, "replyCommentList", "contentId == " + contentId + "=== lastId ===" + lastId);
        getReplyCommentList(contentId, lastId, "", "20", observer);
    }


    /**
     * 根据动态/话题ID获取评论列表
     */
    public static Observable<CommentDetailModel> getCommentListByFeedInfo(String feedId, String pageNum, String pageSize) {
        // Feed comments are paged with "pageNum", not the "pageNo" the feed list helpers use.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("feedId", feedId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return PureComicApiHolder.getInstance().api.getCommentListV1(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static void getReadHistoryBooks(int page, Observer<List<ReadHistoryBean>> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // The page number is sent as a string with a fixed size of 20 and business "1,2", so both
        // business kinds come back together.
        params.put("page", String.valueOf(page));
        params.put("size", "20");
        params.put("business", "1,2");
        PureComicApiHolder.getInstance().api.getReadHistory(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<List<ReadHistoryBean>>())
            .subscribe(observer);
    }

    /**
     * 根据评论ID获取评论详情
     */

    public static Observable<CommentDetailModel> getCommentDetailByFeedInfo(String feedId, String commentId, String pageNum, String pageSize) {
        // Targets one comment under a feed, paging its replies through getCommentRepliesV1 with
        // the same pageNum and pageSize keys as getCommentListByFeedInfo.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("feedId", feedId);
        params.put("commentId", commentId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return PureComicApiHolder.getInstance().api.getCommentRepliesV1(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }


    /**
     * 根据动态/话题ID获取点赞用户列表
     */
    public static Observable<CommentDetailModel> getPraiseListByFeedInfo(String feedId, String limit) {
        // limit caps the number of users in the praise list and is sent as given.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("feedId", feedId);
        params.put("limit", limit);
        return PureComicApiHolder.getInstance().api.getFeedPraiseList(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 获取追漫列表
     */
    public static Observable<List<TabBean>> getTabBeans() {
        // Only the common parameters are sent to getBillboardTabs, and the tab list comes back
        // unwrapped.
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        return PureComicApiHolder.getInstance().api.getBillboardTabs(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 删除历史记录
     */
    public static void deleteBooks(RequestBody body, Observer<Integer> observer) {
        // The ids to delete live in the caller's body. The query fixes business to "1,2", matching
        // getReadHistoryBooks.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("business", "1,2");
        PureComicApiHolder.getInstance().api.deleteReadHistory(body, params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<Integer>())
            .subscribe(observer);
    }


    /**
     * 订阅漫画
     */
    public static void subscribeAlbum(String albumId, Observer<PureComicSuccessBean> observer) {
        // Sends albumId to likeAlbum and, like addUnSubscribeAlbum, hands the raw
        // PureComicSuccessBean to the observer.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("albumId", albumId);

        PureComicApiHolder.getInstance().api.likeAlbum(params)
            .compose(RxHelper.ioToMainTransformer())
            .subscribe(observer);
    }


    /**
     * Episode like for the comic reader. The observer receives true only when the response code
     * equals AppState.AuthCode.code.
     */
    public static void sendDanmuPraise(String episodeId, String comicId, BaseObserver<Boolean> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("episodeId", episodeId);
        params.put("comicId", comicId);
        PureComicApiHolder.getInstance().api.likeEpisodeV1(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(result -> {
                // Any non-matching code arrives as false and not as an error, so callers that need
                // the failure reason do not get it here.
                if (result.code.equals(AppState.AuthCode.code))
                    return true;
                else
                    return false;
            })
            .subscribe(observer);
    }

    /**
     * Mirror of sendDanmuPraise using unlikeEpisode, with the same code comparison.
     */
    public static void cancelDanmuPraise(String episodeId, String comicId, BaseObserver<Boolean> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("episodeId", episodeId);
        params.put("comicId", comicId);
        PureComicApiHolder.getInstance().api.unlikeEpisode(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(result -> {
                if (result.code.equals(AppState.AuthCode.code))
                    return true;
                else
                    return false;
            })
            .subscribe(observer);
    }

    /**
     * 获取漫画的运营位信息
     */
    public static Observable<List<CommunityOperationBean>> getComicModuleOperationList() {
        // Sends only the common parameters to getNavigatorLabels and returns the list of operation
        // beans.
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        return PureComicApiHolder.getInstance().api.getNavigatorLabels(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * 通过动态ID 获取动态详情
     */
    public static Observable<FeedModel> getDetailByFeedId(String feedId) {
        // Single feed lookup, unwrapped to a FeedModel.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("feedId", feedId);
        return PureComicApiHolder.getInstance().api.queryFeed(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static void getCommentList(int sortType, String comicId, String episodeId, String lastId,
                                      Observer<CommentEntity> observer) {

        Map<String, String> params = HttpCommonParams.getCommonParams();
        // comicId falls back to "" when empty. episodeId and lastId go in as given, lastId through
        // string concatenation.
        params.put("comicId", TextUtils.isEmpty(comicId) ? "" : comicId);//漫画ID
        params.put("sort", "" + sortType);
        params.put("episodeId", episodeId);
        params.put("lastId", "" + lastId);
        // The comment page size is fixed at 20.
        params.put("pageSize", "" + 20);
        PureComicApiHolder.getInstance().api.getComicComments(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<CommentEntity>())
            .subscribe(observer);
    }


    public static void queryMyPraiseComment(BaseObserver<UserPraiseBean> observer) {

        Map<String, String> params = HttpCommonParams.getCommonParams();
        // Sends only the common parameters, so the server decides whose praise data is returned.
        PureComicApiHolder.getInstance().api.getUserPraise(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<UserPraiseBean>())
            .subscribe(observer);
    }

    public static void getClassifyLabels(BaseObserver<ClassifyLabelBean> observer) {
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        // unwrapServerData comes before the subscribe here, unlike the other Observer-based
        // helpers, which use DataExtractor.
        PureComicApiHolder.getInstance().api.getClassifyLabel(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData())
            .subscribe(observer);
    }

    public static void getClassifyFilterList(String pageNum, String pageSize, String threeCategory, String serializeStatus,
                                             String mode, String payStatus, BaseObserver<ClassifyFilterBean> observer) {
        // Filter values are sent under snake_case keys (three_category, serialize_status,
        // pay_status), while the paging keys stay camelCase.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("three_category", threeCategory);
        params.put("serialize_status", serializeStatus);
        params.put("mode", mode);
        params.put("pay_status", payStatus);
        PureComicApiHolder.getInstance().api.getClassifyFilter(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData())
            .subscribe(observer);
    }

    /**
     * Followed-users feed, using the same defaults as queryFeedList (pageSize "20", lastType "12")
     * but calling getFollowFeeds. Caller entries override both defaults.
     */
    public static Observable<CommunityListData> queryUserFeedList(Map<String, String> p) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("pageSize", "20");
        params.put("lastType", "12");
        if (p != null)
            params.putAll(p);
        return PureComicApiHolder.getInstance().api.getFollowFeeds(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<CommunityListData> queryUserFeedListByCursor(String pageNo, String lastId, String lastTime) {
        // Empty cursor parts are left out, so three empty arguments request the first page of the
        // followed feed.
        Map<String, String> p = new HashMap<>();
        if (!TextUtils.isEmpty(pageNo))
            p.put("pageNo", pageNo);
        if (!TextUtils.isEmpty(lastId))
            p.put("lastId", lastId);
        if (!TextUtils.isEmpty(lastTime))
            p.put("lastTime", lastTime);
        return queryUserFeedList(p);
    }

    /**
     * This overload is keyed by userId and calls getPersonalFeeds. It has no defaults, so pageSize
     * must be supplied.
     */
    public static Observable<PersonalFeedBean> queryUserFeedList(String userId, String pageSize, String pageNo) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        return PureComicApiHolder.getInstance().api.getPersonalFeeds(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<PersonalLikeBean> queryUserLikeFeedList(String userId, String pageSize, String pageNo) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // The user id is sent as "profileId" and the page as "pageNum", even though the parameters
        // are named userId and pageNo.
        params.put("profileId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNo);
        return PureComicApiHolder.getInstance().api.getPersonalLikes(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<List<SearchHotData.InnerDataBean>> getFeedSearchRankList(String size, String gender) {
        // size and gender are passed unchanged to getDefaultSearchKeywords, and the keyword list
        // comes back unwrapped.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("size", size);
        params.put("gender", gender);
        return PureComicApiHolder.getInstance().api.getDefaultSearchKeywords(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<CloudConfigBean> getCloudConfig() {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // Adds the device IMEI, read through QyContext with AppState.context, to the common
        // parameters for the config request.
        params.put("imei", QyContext.getIMEI(AppState.context));
        return PureComicApiHolder.getInstance().api.getAppConfig(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<SmallVideoBean> queryCountSmallVideo(String pageNo, String pageSize) {
        // Pages the short-video list via getSnsVideos with caller-supplied pageNo and pageSize
        // strings.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return PureComicApiHolder.getInstance().api.getSnsVideos(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<List<HomeCardConfigBean>> getHomeCardConfig(String gender) {
        // Home card layout depends on the gender value, which is passed through as given.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("gender", gender);
        return PureComicApiHolder.getInstance().api.getHomeCardConfig(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    public static Observable<FreeCouponStatusBean> queryFreeCounponStatus() {
        // Sends only the common parameters and returns the free-coupon status unwrapped.
        HashMap<String, String> params = HttpCommonParams.getCommonParams();
        return PureComicApiHolder.getInstance().api.getFreeCoupons(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }


    public static void queryPopularCommentList(int sortType, String comicId, String episodeId, int pageNum, int size, Observer<List<DanmakuEntity>> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // Every int argument becomes a string by concatenation, so page 2 with size 20 sends "2"
        // and "20".
        params.put("sort", "" + sortType);
        params.put("comicId", comicId);
        params.put("episodeId", episodeId);
        params.put("page", "" + pageNum);
        params.put("size", "" + size);


        PureComicApiHolder.getInstance().api.getDanmakuPage(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<>())
            .subscribe(observer);
    }

    public static void queryPopularCommentList(int sortType, String comicId, String episodeId, int pageNum, Observer<List<DanmakuEntity>> observer) {
        // Default overload with the page size fixed at 20.
        queryPopularCommentList(sortType, comicId, episodeId, pageNum, 20, observer);

    }

    public static Observable<RecommendPersonalResponse> getPersonalRecommend(String cardId, int cardType) {
        // cardType is converted with String.valueOf and sent beside cardId to getHomeCardContent.
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("cardId", cardId);
        params.put("cardType", String.valueOf(cardType));
        return PureComicApiHolder.getInstance().api.getHomeCardContent(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.unwrapServerData());
    }

    /**
     * The task number is sent as its decimal string. checkResponseCode turns the reply into the
     * Boolean the caller observes.
     */
    public static Observable<Boolean> completeTask(int task) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("task", String.valueOf(task));
        return PureComicApiHolder.getInstance().api.accomplishRedpacketTask(params)
            .compose(RxHelper.ioToMainTransformer())
            .compose(RxHelper.checkResponseCode());
    }
}
