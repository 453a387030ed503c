/*
 * Turns taps on search result rows into navigation and keeps follow and like state in step across
 * screens. Each tap handler builds a Bundle and sends it through ActivityLauncher or a
 * MarchManager request, and reports the tap through the abstract reportEvent, keyed by
 * getEventCode and getPageTag. Follow and like changes go two ways: they are applied to
 * searchAdapter directly and also posted on the default EventBus as codes 20, 22 and 23, and
 * onMessageEvent applies incoming codes back to the adapter. For photo feeds, bindFeedContents
 * stores the tapped image index and its sibling views, and sharedElementCallback reads them when
 * the shared element transition is mapped.
 */
package com.iqiyi.acg.searchcomponent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;
import com.iqiyi.acg.searchcomponent.adapter.SearchResultBizType;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.beans.search.SearchResultData;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Several SearchItemCallback methods below are empty and final, so subclasses cannot give them
 * behaviour; the rest are open to override.
 */
public abstract class AbsAcgSearchResultFragment<T extends AcgBaseMvpPresenter> extends AcgBaseCompatMvpFragment<T>
        implements SearchItemCallback {
    /**
     * Index of the image that the shared element transition maps back to. It is written by
     * bindFeedContents and by event 16, and read by the transition callback. It is volatile so
     * the callback reads the last value that was written.
     */
    private volatile int currentElementIndex;
    /**
     * Dereferenced without null checks by the follow and like handlers and by onMessageEvent, so a
     * subclass must assign it before any of them run.
     */
    protected SearchAdapter searchAdapter;
    /**
     * Holds the image views of the last tapped feed. It is filled only when the transition path in
     * bindFeedContents runs, and cleared on every image tap.
     */
    private List<View> sharedViews = new ArrayList<>();

    /**
     * Throws away what the framework proposes and puts back at most one entry from
     * getSharedElementMap, so only the image at currentElementIndex takes part in the transition.
     */
    protected SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            super.onMapSharedElements(names, sharedElements);
            // The names list is cleared along with the map, so no name is left without a view.
            names.clear();
            sharedElements.clear();
            sharedElements.putAll(getSharedElementMap());
        }
    };

    /**
     * Called by bindResultItem after navigation; the second argument is the item's bookId as a
     * string, or an empty string when item is null.
     */
    protected abstract void reportSearchClick(String tag,String rseat, String feedId, int bizType);

    // Maps the shared transition name to the current image view, falling back to the last one
    @TargetApi(21)
    private Map<String, View> getSharedElementMap() {
        ArrayMap<String, View> map = new ArrayMap<>();
        if (currentElementIndex >= 0 && !CollectionUtils.isEmpty(sharedViews)) {
            String elementName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            // The index is clamped to the last view: with three views and currentElementIndex 5,
            // size() - 1 gives index 2.
            View view = sharedViews.get(currentElementIndex < sharedViews.size() ? currentElementIndex : sharedViews.size() -1);
            // An empty resource string or a null view leaves the map empty, and then no element is
            // animated.
            if (!TextUtils.isEmpty(elementName) && view != null) {
                map.put(elementName, view);
            }
        }
        return map;
    }

    @Override
    public final void bindHotItem(SearchHotData.InnerDataBean item, int position) {

    }

    @Override
    public void markItemChanged(String feedId, @SearchItemModelType int model) {

    }

    /**
     * Opens the "hot_page" screen and then finishes the host activity; getActivity() is null once
     * the fragment is detached, so finish is skipped then.
     */
    @Override
    public void showLoading() {
        ActivityLauncher.launch(getContext(), "hot_page", null);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final void showDefaultWord(String word) {

    }

    @Override
    public final void showEmptyState() {

    }

    @Override
    public void bindResultItem(String feedId, SearchResultData.SearchResultBean item, @SearchResultBizType int bizType, String recs , int position) {
        // Routing by bizType: 2 and 4 open comic detail, 1 goes to the vertical video handler, and
        // any other value, such as 3, opens book detail.
        switch (bizType) {
            case 2:
            case 4:
                openComicDetail(item, bizType,recs, position);
                break;
            case 1:
                onVerticalVideoClicked(item, bizType, recs, position, item.video_vertical);
                break;
            default:
                openBookDetail(item, bizType, recs, position);
                break;
        }
        // The click is reported after navigation, with the same bizType that was passed in.
        reportSearchClick(feedId,item != null ? item.bookId + "" : "", recs, bizType);
    }

    /**
     * The base version only reports under model 4 (page tag "ani_result") and does not navigate;
     * the vertical flag is unused here.
     */
    public void onVerticalVideoClicked(SearchResultData.SearchResultBean item, @SearchResultBizType int bizType, String recs, int position, boolean vertical) {
        reportEvent(getEventCode(4), getPageTag(4), item.bookId + "");
    }

    /**
     * Only reports under model 16; keyword and likeCount are not used.
     */
    @Override
    public void setFollowCount(String keyword, long likeCount) {
        reportEvent(getEventCode(16), getPageTag(16), "");
    }

    @Override
    public final void setFollowState(String keyword, int followState) {

    }

    @Override
    public void showFollowDialog(String feedId, @NonNull String authorId) {
        reportEvent(getEventCode(17), getPageTag(17), "");
    }

    /**
     * Opens the given user's personal center first, then reports under model 17.
     */
    @Override
    public void updateTitle(String feedId, @NonNull String userId) {
        openPersonalCenter(userId);
        reportEvent(getEventCode(17), getPageTag(17), "");
    }

    public void openPersonalCenter(String userId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("user_id", userId);
        ActivityLauncher.launch(getContext(), "personal_center", mBundle);
    }



    /**
     * Reports under model 5 before navigating. Optional fields are added only when non-empty, so
     * the target sees a missing key rather than an empty string, and the request goes to
     * "LightningDetail" with the activity as context.
     */
    public void openBookDetail(SearchResultData.SearchResultBean item, @SearchResultBizType int bizType, String recs, int position) {
        Bundle mBundle = new Bundle();
        reportEvent(getEventCode(5), getPageTag(5), item.bookId + "");
        mBundle.putString("bookId", item.bookId + "");
        if (!TextUtils.isEmpty(item.title))
            mBundle.putString("title", item.title);
        if (!TextUtils.isEmpty(item.cover))
            mBundle.putString("cover", item.cover);
        if (!TextUtils.isEmpty(item.authorsName))
            mBundle.putString("authors", item.authorsName);
        if (!TextUtils.isEmpty(item.tags))
            mBundle.putString("tag", item.tags);
        if (!TextUtils.isEmpty(item.brief))
            mBundle.putString("brief", item.brief);
        MarchManager.RequestBuilder builder =
                MarchManager.createBuilder("LightningDetail");
        builder.setContext(getActivity());
        builder.putAll(mBundle);
        builder.build().execute();
    }

    public void openComicDetail(SearchResultData.SearchResultBean item, @SearchResultBizType int bizType, String recs, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", item.bookId + "");
        if (!TextUtils.isEmpty(item.brief)) {
            bundle.putString("brief", item.brief);
        }
        // Concatenating with "" gives a non-empty string for any value, so this check always
        // passes and "circleId" is always put.
        if (!TextUtils.isEmpty(item.circleId + "")) {
            bundle.putString("circleId", item.circleId + "");
        }
        if (!TextUtils.isEmpty(item.tags)) {
            bundle.putString("tags", item.tags);
        }
        if (!TextUtils.isEmpty(item.authorsName)) {
            bundle.putString("author_list", item.authorsName);
        }
        if (!TextUtils.isEmpty(item.cover)) {
            bundle.putString("comic_cover", item.cover);
        }
        if (!TextUtils.isEmpty(item.title)) {
            bundle.putString("comic_title", item.title);
        }
        // bizType 2 gives sub type 1; any other value, which is 4 when called from bindResultItem,
        // gives 2.
        int authorState = bizType == 2 ? 1 : 2;
        bundle.putInt("EXTRA_SUB_TYPE", authorState);
        ActivityLauncher.launch(getContext(), "comic_detail", bundle);
        // Unlike openBookDetail, the report is sent after the launch.
        reportEvent(getEventCode(3), getPageTag(3), item.bookId + "");
    }

    @Override
    public void updateLikeCount(String feedId, @NonNull String id, long likeCount) {
        // Opens feed detail scrolled to the comment list, with auto reply only when likeCount is
        // 0: a count of 0 gives autoReply true, a count of 5 gives false.
        openFeedDetail(id, true, likeCount == 0);
        reportEvent(getEventCode(17), getPageTag(17), "");
    }

    /**
     * The FeedModel travels as a Serializable, and index is stored as "ORIGIN_FROM"; bindFeedItem
     * passes its total here.
     */
    private void openFeedVideo(int index, @NonNull FeedModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putSerializable("FEED_CONTENT", model);
        bundle.putInt("ORIGIN_FROM", index);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        builder.setContext(getContext());
        builder.putAll(bundle);
        builder.build().execute();
    }

    @Override
    public void bindUserItem(String word, FeedUserBean authorInfo, int userState, int position) {
        // The author id is turned into a string by concatenation before it is passed as "user_id".
        openPersonalCenter(authorInfo.id + "");
        reportEvent(getEventCode(15), getPageTag(15), "");
    }

    @Override
    public void bindVideoItem(String word, VideoDetailBean videoBean, int bizType, int position) {
        Bundle mBundle = new Bundle();
        // The video's id is passed under "QIPU_ID" to the "video_detail" screen.
        mBundle.putString("QIPU_ID", videoBean.id);
        ActivityLauncher.launch(getContext(), "video_detail", mBundle);
        reportEvent(getEventCode(14), getPageTag(14), "");
    }

    /**
     * Not an override: posts code 22 so other subscribers refresh the count, and updates this
     * fragment's adapter directly.
     */
    public void updateLikeCount(String keyword, long likeCount) {
        EventBus.getDefault().post(new EventMessage(22, new DurationItem(keyword, likeCount)));
        searchAdapter.notifyLikeCount(keyword, likeCount);
    }

    @Override
    public void bindFeedContents(String id, @NonNull List<FeedContentsBean> photoList, int position, String feedId, List<SimpleDraweeView> childList, int total, FeedModel model) {
        currentElementIndex = position;
        // Cleared on every tap, so when the transition branch below does not run,
        // getSharedElementMap finds no views and returns an empty map.
        sharedViews.clear();
        // The view is read only when the position is valid for childList; otherwise it is null.
        SimpleDraweeView draweeView = (position >= 0 && position < childList.size())
                ? childList.get(position) : null;
        ActivityOptionsCompat compat = null;
        // The transition branch runs only on API 21+ and only while AppState.debugMode is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode) {
            if (position >= 0 && !CollectionUtils.isEmpty(childList) && position < childList.size()) {
                sharedViews.addAll(childList);
                String pic = getResources().getString(R.string.share_elements_photo_browser_item_pic);
                // The transition name set here is the same resource string that
                // getSharedElementMap uses as its key, so the return transition finds this view.
                draweeView.setTransitionName(pic);
                compat = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), draweeView, pic);
            }
        }
        // With no view, width and height are 0, and openPhotoBrowser then leaves out the
        // transition extras because it needs both to be positive.
        openPhotoBrowser(photoList, position, feedId, total, draweeView != null ? draweeView.getWidth() : 0,
                draweeView != null ? draweeView.getHeight() : 0, compat, model);
        reportEvent(getEventCode(17), getPageTag(17), "");
    }

    public void onKeywordDeleted(String feedId) {
        // Posts code 20 with the feed id so other screens mark it, then moves this adapter's row
        // to follow state three.
        EventBus.getDefault().post(new EventMessage(20, new LabelHolder(feedId)));
        searchAdapter.notifyFollowStateThree(feedId);
        Context context = getContext();
        // When detached, only the task trigger is skipped; the event and adapter update above have
        // already happened.
        if (context == null) return;
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context.getClass().getSimpleName(),
                "BEHAVIOR_FOLLOW_USER", (source, behavior, success, needReward) -> {
                    // The toast shows only when the callback reports neither success nor a reward
                    // and the behavior matches, ignoring case.
                    if (!success && !needReward && "BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behavior)) {
                        ToastUtils2.showToast(context, R.string.community_feed_follow_success);
                    }
                });
    }

    public void onKeywordDeleteError(String keyword, Throwable throwable) {
        // On failure the row goes back to state one; state two is set by onDeleteStart and state
        // three on success.
        searchAdapter.notifyFollowStateOne(keyword);
        ToastUtils2.showToast(getContext(), throwable.getMessage());
    }

    public void onDeleteStart(String keyword) {
        searchAdapter.notifyFollowStateTwo(keyword);
    }

    @Override
    public void bindFeedItem(String feedToken, int total, @NonNull FeedModel feedModel) {
        // Model 22 is the only model for which getEventCode returns a non-empty code.
        reportEvent(getEventCode(22), getPageTag(22), "");
        openFeedVideo(total, feedModel);
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        // Each case casts message.obj to the type its sender uses; an object of another type
        // throws ClassCastException. Codes 20 and 21 mirror onKeywordDeleted (state three) and
        // onKeywordDeleteError (state one).
        switch (message.what) {
            case 20:
                LabelHolder labelHolder = (LabelHolder) message.obj;
                if (labelHolder != null && !TextUtils.isEmpty(labelHolder.getText())) {
                    searchAdapter.notifyFollowStateThree(labelHolder.getText());
                }
                break;
            case 21:
                LabelHolder labelHolder1 = (LabelHolder) message.obj;
                if (labelHolder1 != null && !TextUtils.isEmpty(labelHolder1.getText())) {
                    searchAdapter.notifyFollowStateOne(labelHolder1.getText());
                }

                break;
            case 15:
                BaseItem baseItem = (ExtraItem) message.obj;
                if (baseItem != null && !TextUtils.isEmpty(baseItem.getText())) {
                    searchAdapter.notifyItemDeleted(baseItem.getText());
                }
                break;
            case 22:
                DurationItem durationItem = (DurationItem) message.obj;
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText())) {
                    searchAdapter.notifyLikeCount(durationItem.getText(), durationItem.getDuration());
                }
                break;
            case 23:
                // Reuses the durationItem variable declared in case 22, which is in scope across
                // the whole switch.
                durationItem = (DurationItem) message.obj;
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText())) {
                    searchAdapter.notifyLikeCountPlus(durationItem.getText(), durationItem.getDuration());
                }
                break;
            case 16:
                ItemState itemState = (ItemState) message.obj;
                // The index is updated only for a visible item on API 21+, so the return
                // transition targets the image the browser last reported as shown.
                if (itemState != null && itemState.isVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentElementIndex = itemState.getPosition();
                }
                break;
            default:
                break;
        }
    }

    public void updateUnlikeCount(String keyword, long likeCount) {
        // Posts code 23 for other subscribers and applies the same change to this adapter.
        EventBus.getDefault().post(new EventMessage(23, new DurationItem(keyword, likeCount)));
        searchAdapter.notifyLikeCountPlus(keyword, likeCount);
    }

    public void onLikeError(String keyword, Throwable throwable) {
        // Rolls back the optimistic like on this row and shows the error message as a toast.
        searchAdapter.notifyLikeMinusOne(keyword);
        ToastUtils2.showToast(getContext(), throwable.getMessage());
    }

    public void onUnlikeError(String keyword, Throwable throwable) {
        // Rolls back the unlike with a separate adapter method, then shows the error message.
        searchAdapter.notifyLikeMinusTwo(keyword);
        ToastUtils2.showToast(getContext(), throwable.getMessage());
    }

    @Override
    public void bindLikeCount(String feedId, @NonNull String id, long likeCount) {
        // Opens feed detail without scrolling to comments and without auto reply.
        openFeedDetail(id, false, false);
        reportEvent(getEventCode(17), getPageTag(17), "");
    }

    @Override
    public void bindSuggestItem(String keyword, @NonNull String authorName, @NonNull String avatar, boolean authorOfficial) {
        // None of the parameters are used: it reports under model 17, then enqueues a task trigger
        // for "BEHAVIOR_LIKE_5_FEEDS" whose response is ignored.
        reportEvent(getEventCode(17), getPageTag(17), "");
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        MarchManager.createBuilder("ACG_TASK_COMPONENT").setContext(getActivity())
                .putAll(bundle).build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {

            }
        });
    }

    public void openPhotoBrowser(List<FeedContentsBean> photoList, int position, String feedId, int total, int width, int height, ActivityOptionsCompat compat, FeedModel model) {
        Bundle bundle = new Bundle();
        // Transition extras are added only on API 21+, in debug mode, with a non-negative
        // position, a positive size and non-null options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode) {
            if (position >= 0 && width > 0 && height > 0 && compat != null) {
                bundle.putBoolean("KEY_TRANSITION_ANIM_ENABLE", true);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", width);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", height);
                bundle.putBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE", compat.toBundle());
            }
        }
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", total);
        // putParcelableArrayList needs an ArrayList, so the list is copied into one whatever List
        // type the caller passed.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(photoList));
        bundle.putSerializable("CONTENT_FEED_MODEL", model);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        builder.setContext(getContext());
        builder.putAll(bundle);
        builder.build().execute();

    }

    /**
     * Opens the "COMIC_COMMENT_DETAIL" component for one feed; isScroll2CommentList and autoReply
     * go in as "FEED_SCROLL_COMMENT" and "AUTO_REPLY".
     */
    public void openFeedDetail(@NonNull String id, boolean isScroll2CommentList, boolean autoReply) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", id);
        bundle.putBoolean("FEED_SCROLL_COMMENT", isScroll2CommentList);
        bundle.putBoolean("AUTO_REPLY", autoReply);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        builder.setContext(getContext());
        builder.putAll(bundle);
        builder.build().execute();
    }

    /**
     * Callers pass getEventCode as rpage, getPageTag as rseat, and an item id or an empty string
     * as rblock.
     */
    protected abstract void reportEvent(String rpage, String rseat, String rblock);

    protected String getEventCode(@SearchItemModelType int model) {
        // Only model 22 yields a code; every other model, including all the others reported in
        // this class, gives an empty string.
        if (model == 22) {
            return "1200112";
        }
        return "";
    }

    protected String getPageTag(@SearchItemModelType int model) {
        // Models 3 and 13 share "cm_result"; any model not listed, such as 1, gives an empty
        // string.
        switch (model) {
            case 3:
            case 13:
                return "cm_result";
            case 4:
                return "ani_result";
            case 5:
                return "ln_result";
            case 14:
                return "alb_result";
            case 15:
                return "us_result";
            case 16:
                return "top_result";
            case 17:
                return "fe_result";
            case 22:
                return "feedlist_play";
            case 23:
                return "lab_result";
        }
        return "";
    }

}
