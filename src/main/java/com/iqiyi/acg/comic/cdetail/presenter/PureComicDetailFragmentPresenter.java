/*
 * Builds the detail fragment's rows by combining three requests for one comic: the detail, the
 * first 20 comments, and up to 10 related comics. The comment and related requests turn errors
 * into empty results, so a failed detail request is the only thing that reaches onError and
 * showLoadError. combineLatest emits once each source has emitted, then again whenever any source
 * emits. The rows come in the order detail, topic, comment and related, and they are tagged with
 * the type strings the fragment's class linker switches on.
 */
package com.iqiyi.acg.comic.cdetail.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.comic.cdetail.fragment.PureComicDetailFragment;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.baseutils.rx.DataExtractor;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.PureComicApiHolder;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import io.reactivex.Observable;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PureComicDetailFragmentPresenter extends AcgBaseMvpModulePresenter<PureComicDetailFragment> {
    public PureComicDetailFragmentPresenter(Context context) {
        super(context);
    }

    /**
     * These strings are compared with equals in the fragment's class linker and its event handler.
     */
    public static String typeDetail = "detail";
    public static String typeComment = "comment";
    public static String typeRelated ="related";
    public static String typeTopic = "topic";

    private Observable<CommentEntity> fetchComments(String comicId) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        // A null or empty comicId is sent as an empty string here; the other two requests pass it
        // through as it is.
        params.put("comicId", TextUtils.isEmpty(comicId) ? "" : comicId);
        params.put("sort", String.valueOf(LogConstants.currentLevel));
        params.put("episodeId", "0");
        // An empty lastId with episode "0" asks for the first page of comic-level comments.
        params.put("lastId", "");
        params.put("pageSize", "20");
        return  PureComicApiHolder.getInstance().getApi().getComicComments(params)
            .compose(RxHelper.ioToMainTransformer())
            .map(new DataExtractor<CommentEntity>())
            .onErrorReturnItem(new CommentEntity());
    }

    private Observable<ComicDetailBean> fetchComicDetail(String comicId){
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", comicId);
        params.put("brief", "true");
        return PureComicApiHolder.getInstance().getApi().getComicDetail(params)
                .compose(RxHelper.ioToMainTransformer())
                .map(new DataExtractor<ComicDetailBean>());
    }

    private Observable<List<RelatedRecommendBean>> fetchRelatedComics(String comicId){
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("comicId", comicId);
        params.put("size", "10");
        return PureComicApiHolder.getInstance().getApi().getRelatedComics(params)
                .compose(RxHelper.ioToMainTransformer())
                .map(new DataExtractor<List<RelatedRecommendBean>>())
                .onErrorReturnItem(new ArrayList<>());
    }

    public void loadDetailPage(String comicId){
        Observable<List<PureComicWrapperBean>> itemsObservable = Observable.combineLatest(fetchComicDetail(comicId), fetchComments(comicId), fetchRelatedComics(comicId),
                new Function3<ComicDetailBean, CommentEntity, List<RelatedRecommendBean>, List<PureComicWrapperBean>>() {

                    @Override
                    public List<PureComicWrapperBean> apply( ComicDetailBean comicDetailBean,  CommentEntity commentEntity,  List<RelatedRecommendBean> relatedRecommendBeans) {
                        List<PureComicWrapperBean> items = new ArrayList<>();
                        if( comicDetailBean != null)
                            items.add(buildDetailWrapper(comicDetailBean));
                        if( comicDetailBean.getVideoTopicBean() != null)
                            items.add(buildTopicWrapper(comicDetailBean.getVideoTopicBean()));
                        // A comment row is added whenever the list is non-null, even if it is
                        // empty, so the fragment's event handler can still find it and add the
                        // first comment.
                        if( commentEntity.getComments() != null )
                            items.add(buildCommentWrapper(commentEntity));
                        // The related row also carries the detail bean.
                        if( relatedRecommendBeans.size() != 0)
                            items.add(buildRelatedWrapper(relatedRecommendBeans, comicDetailBean));


                        return items;
                    }
                });

               // bindAutoDispose ties the subscription to the view's lifecycle.
               itemsObservable.compose(RxHelper.<List<PureComicWrapperBean>>ioToMainTransformer())
                       .as(bindAutoDispose())
                       .subscribe(new BaseObserver<List<PureComicWrapperBean>>() {
                           @Override
                           public void onNext(List<PureComicWrapperBean> items) {
                               if( view != null)
                                   view.showItems(items);
                           }

                           @Override
                           public void onError(Throwable e) {
                               super.onError(e);
                               view.showLoadError();
                           }
                       });
    }

    private PureComicWrapperBean buildRelatedWrapper(List<RelatedRecommendBean> data, ComicDetailBean comicDetailBean){
        PureComicWrapperBean result = new PureComicWrapperBean();
        result.setType(typeRelated);
        result.setRelatedComicBeans(data);
        result.setComicDetailBean(comicDetailBean);
        return result;
    }

    private PureComicWrapperBean buildTopicWrapper(VideoTopicBean bean){
        PureComicWrapperBean result = new PureComicWrapperBean();
        result.setType(typeTopic);
        result.setVideoTopicBean(bean);
        return result;
    }


    private PureComicWrapperBean buildCommentWrapper(CommentEntity entity){
        PureComicWrapperBean result = new PureComicWrapperBean();
        result.setType(typeComment);
        result.setCommentEntity(entity);
        return result;
    }

    private PureComicWrapperBean buildDetailWrapper(ComicDetailBean comicDetailBean){
        PureComicWrapperBean result = new PureComicWrapperBean();
        result.setType(typeDetail);
        result.setComicDetailBean(comicDetailBean);
        return result;
    }
}
