package com.iqiyi.dataloader.apis;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.DataExtractor;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.purecomic.comic.FreeCouponStatusBean;
import com.iqiyi.dataloader.beans.purecomic.comic.NewerInnerBookBean;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.beans.purecomic.comic.UserPraiseBean;
import com.iqiyi.dataloader.beans.task.GrowthActivityCompleteTask;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;
import com.iqiyi.dataloader.beans.video.TrailerResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.context.QyContext;

/**
 * Static entry points of the comic, feed, comment and task calls on the PureComic service
 * (PureComicApi). Each request starts from the common parameters (a fresh map per call), adds its
 * own keys and runs on the io thread with its result on the main thread. The Observable methods
 * are cold: nothing is sent until the caller subscribes; the void methods subscribe the given
 * observer. A server code other than A00000/A00001 reaches the observer as an ApiException.
 */
public class ApiService {

    /** The page types the operation pages are configured for. */
    public static final String PAGE_TYPES = "1,2,3,5,6";

    /** Page size of the paged lists that take none from the caller. */
    private static final String PAGE_SIZE = "20";

    /** The service the page type request goes to. */
    public static PureComicApi pageApi = PureComicApiHolder.getInstance().getApi();

    private ApiService() {
    }

    private static PureComicApi api() {
        return PureComicApiHolder.getInstance().getApi();
    }

    private static <T> Observable<T> unwrap(Observable<PureComicServerBean<T>> call) {
        return call.compose(RxHelper.<PureComicServerBean<T>>ioToMainTransformer())
                .compose(RxHelper.<T>unwrapServerData());
    }

    /** True when the server answers a success code: the result of a like or unlike. */
    private static <T> Observable<Boolean> succeeded(Observable<PureComicServerBean<T>> call) {
        return unwrapCode(call).map(new Function<PureComicServerBean<T>, Boolean>() {
            @Override
            public Boolean apply(PureComicServerBean<T> bean) {
                return Boolean.TRUE;
            }
        });
    }

    private static <T> Observable<PureComicServerBean<T>> unwrapCode(Observable<PureComicServerBean<T>> call) {
        return call.compose(RxHelper.<PureComicServerBean<T>>ioToMainTransformer())
                .flatMap(new Function<PureComicServerBean<T>, Observable<PureComicServerBean<T>>>() {
                    @Override
                    public Observable<PureComicServerBean<T>> apply(PureComicServerBean<T> bean) {
                        if ("A00000".equals(bean.code) || "A00001".equals(bean.code)) {
                            return Observable.just(bean);
                        }
                        return Observable.error(new ApiException(
                                bean.code, bean.msg, bean.data == null ? "" : bean.data.toString()));
                    }
                });
    }

    public static Observable<PageTypeBean> requestPageType(PureComicApi api) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("types", PAGE_TYPES);
        return unwrap(api.getPageType(params));
    }

    public static Observable<CloudConfigBean> getCloudConfig() {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("imei", QyContext.getIMEI(AppState.context));
        return unwrap(api().getAppConfig(params));
    }

    public static Observable<GrowthActivityTaskList> getGrowthActivityTaskList(String typeCode, String userId) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("typeCode", typeCode);
        params.put("userId", userId);
        return unwrap(api().getGrowthTaskConfig(params));
    }

    /** The task's fields go in the form body, the common parameters in the query. */
    public static Observable<GrowthActivityCompleteTask> completeGrowthActivityTask(Map<String, String> fields) {
        return unwrap(api().completeGrowthTask(HttpCommonParams.getCommonParams(), fields));
    }

    public static Observable<SmallVideoBean> getSmallVideoFeeds(String pageNo, String pageSize) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return unwrap(api().getSnsVideos(params));
    }

    public static Observable<FreeCouponStatusBean> getFreeCouponStatus() {
        return unwrap(api().getFreeCoupons(HttpCommonParams.getCommonParams()));
    }

    /** Whether the signed-in user may comment on the feed: false when the server shields them. */
    public static Observable<Boolean> checkCommentAllowed(String feedId) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("feedId", feedId);
        return succeeded(api().getShieldView(params));
    }

    /** A comment on a feed, or a reply under the comment rootId (the feed id for a top comment). */
    public static Observable<SendCommentlModel> sendComment(String feedId, String content, String rootId, String toUid) {
        Map<String, String> fields = new HashMap<>();
        fields.put("feedId", TextUtils.isEmpty(feedId) ? "" : feedId);
        fields.put("content", TextUtils.isEmpty(content) ? "" : content);
        fields.put("entityId", TextUtils.isEmpty(rootId) ? "" : rootId);
        fields.put("toUid", TextUtils.isEmpty(toUid) ? "" : toUid);
        return unwrap(api().publishFeedComment(HttpCommonParams.getCommonParams(), fields));
    }

    public static Observable<CommentDetailModel> getCommentDetail(String commentId, String pageNum) {
        return getCommentDetailPage(commentId, pageNum, PAGE_SIZE);
    }

    public static Observable<CommentDetailModel> getCommentDetailPage(String commentId, String pageNum, String pageSize) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("commentId", commentId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return unwrap(api().getCommentRepliesV1(params));
    }

    public static Observable<FeedModel> getFeed(String feedId) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("feedId", feedId);
        return unwrap(api().queryFeed(params));
    }

    private static Map<String, String> feedLikeParams(String userId, String feedId, String coverUrl, String from) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("coverUrl", coverUrl == null ? "" : coverUrl);
        params.put("from", from == null ? "" : from);
        return params;
    }

    public static Observable<LikeBean> postFeedLike(String userId, String feedId, String coverUrl, String from) {
        return unwrap(api().likeFeed(feedLikeParams(userId, feedId, coverUrl, from)));
    }

    /** The like state of a feed, as the like endpoint answers it (LikeBean). */
    public static Observable<LikeBean> getLikeStatus(String userId, String feedId, String coverUrl, String from) {
        return unwrap(api().likeFeed(feedLikeParams(userId, feedId, coverUrl, from)));
    }

    public static void getSuperAlbumList(String albumId, int page, Observer<TrailerResponse> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("albumId", albumId);
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", PAGE_SIZE);
        unwrap(api().getAlbumTrailer(params)).subscribe(observer);
    }

    private static Map<String, String> episodeParams(String episodeId, String comicId) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("episodeId", episodeId);
        params.put("comicId", comicId);
        return params;
    }

    public static void likeChapter(String episodeId, String comicId, Observer<Boolean> observer) {
        succeeded(api().likeEpisodeV1(episodeParams(episodeId, comicId))).subscribe(observer);
    }

    public static void unlikeChapter(String episodeId, String comicId, Observer<Boolean> observer) {
        succeeded(api().unlikeEpisode(episodeParams(episodeId, comicId))).subscribe(observer);
    }

    private static Map<String, String> commentParams(String commentId) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("commentId", commentId);
        return params;
    }

    public static void likeComment(String commentId, Observer<Boolean> observer) {
        succeeded(api().likeComicComment(commentParams(commentId))).subscribe(observer);
    }

    public static void cancelLikeComment(String commentId, Observer<Boolean> observer) {
        succeeded(api().unlikeComicComment(commentParams(commentId))).subscribe(observer);
    }

    /** Like of a reply: a reply is a comment of its own id. */
    public static void like(String commentId, Observer<Boolean> observer) {
        likeComment(commentId, observer);
    }

    public static void cancelLike(String commentId, Observer<Boolean> observer) {
        cancelLikeComment(commentId, observer);
    }

    /** The episodes the signed-in user praised. */
    public static void getUserPraise(Observer<UserPraiseBean> observer) {
        api().getUserPraise(HttpCommonParams.getCommonParams())
                .compose(RxHelper.<PureComicServerBean<UserPraiseBean>>ioToMainTransformer())
                .map(new DataExtractor<UserPraiseBean>())
                .subscribe(observer);
    }

    /** The books a new device starts its shelf with. */
    public static void getInnerBooks(Observer<List<NewerInnerBookBean>> observer) {
        api().getFavoriteBooks(HttpCommonParams.getCommonParams())
                .compose(RxHelper.<PureComicServerBean<List<NewerInnerBookBean>>>ioToMainTransformer())
                .map(new DataExtractor<List<NewerInnerBookBean>>())
                .subscribe(observer);
    }

    /** One page (from 1, 20 a page) of the user's comic and reader history. */
    public static void getReadHistory(int page, Observer<List<ReadHistoryBean>> observer) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("page", String.valueOf(page));
        params.put("size", PAGE_SIZE);
        params.put("business", "1,2");
        api().getReadHistory(params)
                .compose(RxHelper.<PureComicServerBean<List<ReadHistoryBean>>>ioToMainTransformer())
                .map(new DataExtractor<List<ReadHistoryBean>>())
                .subscribe(observer);
    }

    /**
     * Uploads local read history under the signed-in user, as a JSON array in the body; the
     * observer gets the count the server stored. Business "1" (comic) stays, any other is "2".
     */
    public static void syncReadHistory(List<ReadHistoryBean> histories, Observer<Integer> observer) {
        String userId = UserInfoHelper.getUserId();
        JsonArray array = new JsonArray();
        for (ReadHistoryBean bean : histories) {
            JsonObject item = new JsonObject();
            item.addProperty("bookId", bean.getBookId());
            item.addProperty("userId", userId);
            item.addProperty("business", "1".equals(bean.getBusiness()) ? "1" : "2");
            item.addProperty("volumeId", String.valueOf(bean.getVolumeId()));
            item.addProperty("chapterId", bean.getChapterId());
            item.addProperty("chapterOrder", bean.getChapterOrder());
            item.addProperty("schedule", bean.getSchedule() == null ? "" : bean.getSchedule());
            item.addProperty("opTime", String.valueOf(bean.getOpTime()));
            array.add(item);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), array.toString());
        api().pushReadHistory(body, HttpCommonParams.getCommonParams())
                .compose(RxHelper.<PureComicServerBean<Integer>>ioToMainTransformer())
                .map(new DataExtractor<Integer>())
                .subscribe(observer);
    }
}
