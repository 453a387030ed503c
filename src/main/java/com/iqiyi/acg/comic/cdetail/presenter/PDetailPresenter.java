/*
 * Presenter for the comic detail activity. It loads the comic detail and the benefit price and
 * passes each result to the activity, but only while a view is attached. It also starts the
 * reader, the share dialog and the comment list screen, and builds follow records from a
 * ComicDetailBean. Failed loads get only BaseObserver's default error handling and never reach the
 * view.
 */
package com.iqiyi.acg.comic.cdetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.comic.cdetail.ComicDetailCommentListActivity;
import com.iqiyi.acg.comic.cdetail.PComicDetailActivity;
import com.iqiyi.acg.commentcomponent.comic.PureComicCommentListActivity;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.router2.ComicRouter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.ComicModel;
import com.iqiyi.dataloader.beans.purecomic.comic.BenefitPriceBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

public class PDetailPresenter extends AcgBaseMvpModulePresenter<PComicDetailActivity> {

    /**
     * Kept for shareComic; the routing methods use the context passed to them instead.
     */
    private Context context;
    public PDetailPresenter(Context context) {
        super(context);
        this.context = context;
    }

    public void routeToComic(Context context, String comicId, String episodeId, int episodeOrder) {
        // The episode order travels as a string, and the source is given as "comic_detail"; the
        // other arguments are empty strings.
        ComicRouter.startReader(context, "", comicId, episodeId, String.valueOf(episodeOrder), "comic_detail", "", "", "");
    }

    public void shareComic(ComicDetailBean comic) {
        if (comic == null)
            return;
        // The numeric comic id is turned into a string by concatenation.
        ComicModel model = new ComicModel("" + comic.getComicId(), comic.getTitle(), comic.getBrief(), comic.getPic());

        // All three result callbacks are empty, so share success, failure and cancel are ignored
        // here.
        CommonShareBean bean = new CommonShareBean(model,
                new CommonShareBean.OnShareResultListener() {

                    @Override
                    public void onShareSuccess(@NonNull String shareTo) {
                    }

                    @Override
                    public void onShareFailed(String errorMsg) {
                    }

                    @Override
                    public void onShareCancel(String errorMsg) {
                    }
                }, null);
        // The share dialog is requested by component and action name through MarchManager, with
        // the share bean stored as a serializable extra.
        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ShareComponent", context, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        requestBuilder.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
        requestBuilder.build().run();
    }

    public void loadComicDetail(String mComicId) {
        DataLoaderApi.getAlbumDetail(mComicId, true, new BaseObserver<ComicDetailBean>() {
            @Override
            public void onNext(ComicDetailBean comicDetailBean) {
                // The view check drops responses that arrive after the activity has detached.
                if( view != null)
                    view.bindComicDetail(comicDetailBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void loadBenefitPrice(String comicId) {
        DataLoaderApi.getBenefitPriceInfo(comicId , new BaseObserver<BenefitPriceBean>() {
            @Override
            public void onNext(BenefitPriceBean priceBean) {
                if(view != null)
                    view.updateBenefitTag(priceBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void openCommentList(Context context, String comicId){
        Bundle bundle = new Bundle();
        // The episode id "0" matches the value the detail fragment passes when it opens a reply
        // list.
        bundle.putString(PureComicCommentListActivity.episodeIdKey, String.valueOf(0));
        bundle.putString(PureComicCommentListActivity.comicIdKey, comicId);
        bundle.putString(PureComicCommentListActivity.tabTypeKey, "detail");

        // The keys come from PureComicCommentListActivity, but the screen started is
        // ComicDetailCommentListActivity.
        Intent intent = new Intent(context, ComicDetailCommentListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public StarComicBean buildStarComic(ComicDetailBean mComicDetailBean) {
        // With a null detail the record keeps only the fixed fields set outside the null check.
        StarComicBean starComic = new StarComicBean();
        starComic.setCollectId("");
        starComic.setSyncStatus(1);
        if( mComicDetailBean != null) {
            starComic.setAuthorName(mComicDetailBean.getAuthorsName());
            starComic.setBookId(mComicDetailBean.getComicId());
            starComic.setChapterCount(mComicDetailBean.getEpisodeCount());
            starComic.setName(mComicDetailBean.getTitle());
            starComic.setLastChapterId(mComicDetailBean.getLastUpdateEpisodeId());
            starComic.setLastChapterOrder(mComicDetailBean.getLastUpdateEpisodeOrder());
            starComic.setLastChapterTitle(mComicDetailBean.getLatestEpisodeTitle());
            starComic.setLastUpdateTime(mComicDetailBean.getLastUpdateTime());
            starComic.setImage(mComicDetailBean.getPic());
            starComic.setPrompt(mComicDetailBean.getPrompt());
            // The local last-update order is seeded with the same server value as the last chapter
            // order.
            starComic.setLastUpdateChapterOrderLocal(mComicDetailBean.getLastUpdateEpisodeOrder());

        }
        starComic.setAvailableStatus(1);
        starComic.setBusiness(2);
        if (UserInfoHelper.isLogin())
            starComic.setUserId(UserInfoHelper.getUserId());
        else
            starComic.setUserId("0");
        starComic.setCollectTime(System.currentTimeMillis());

        return starComic;
    }

    /** The followed comic as the collection component's item, as the reader's follow sends it. */
    public AcgCollectionItemData buildCollectionItem(ComicDetailBean detail) {
        AcgCollectionItemData item = new AcgCollectionItemData();
        // There is no null check, so detail must not be null.
        item.mId = detail.getComicId();
        // Unlike buildStarComic, the user id is taken without checking the login state.
        item.userId = UserInfoHelper.getUserId();
        item.mTitle = detail.getTitle();
        // A comic source of 2 is filed as a community comic; any other value is filed as a regular
        // comic.
        item.type = detail.getComicSource() == 2 ? AcgBizType.COMMUNITY_COMIC : AcgBizType.COMIC;
        item.collectTime = System.currentTimeMillis();
        item.isFinished = detail.getSerializeStatus();
        item.imageUrl = detail.getPic();
        item.latestChapterId = detail.getLastUpdateEpisodeId();
        // The episode count is stored as a string.
        item.totalCount = "" + detail.getEpisodeCount();
        return item;
    }
}
