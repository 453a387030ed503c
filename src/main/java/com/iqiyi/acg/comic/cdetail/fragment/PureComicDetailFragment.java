/*
 * Shows a comic's detail page as one vertical list whose rows are detail, topic, comment and
 * related-comic wrappers. Once the view is created it reads the comic id from its arguments,
 * builds the list and loading view, and asks the presenter to load the page; the presenter answers
 * through showItems or showLoadError. Event messages later change the comment row in place, or
 * open a reply list. Related-comic rows send click and exposure pingbacks, and exposures are sent
 * at most once per comic id for the life of the fragment.
 */
package com.iqiyi.acg.comic.cdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.PComicDetailActivity;
import com.iqiyi.acg.comic.cdetail.adapter.CommentBinder;
import com.iqiyi.acg.comic.cdetail.adapter.ComicDetailBinder;
import com.iqiyi.acg.comic.cdetail.adapter.RelatedComicBinder;
import com.iqiyi.acg.comic.cdetail.adapter.TopicBinder;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.acg.commentcomponent.activity.PureComicReplyListActivity;
import com.iqiyi.acg.commentcomponent.comic.PureComicCommentListActivity;
import com.iqiyi.acg.runtime.util.IdGenerator;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class PureComicDetailFragment extends AcgBaseCompatMvpFragment<PureComicDetailFragmentPresenter> {
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Held so onDestroy can clear its listener; the field name aside, it renders the related-comic
     * rows.
     */
    private RelatedComicBinder commentBinder;

    private LinearLayoutManager layoutManager;
    private CommentEntity.CommentsBean currentComment;

    /**
     * Checked by loadData, and reset to false by showLoadError.
     */
    private boolean requesting = false;
    private String comicId;
    /**
     * The list last handed to the adapter; onMessageEvent searches and changes these same objects
     * and then refreshes the row.
     */
    private List<PureComicWrapperBean> items = new ArrayList<>();

    /**
     * A new id is made on each onViewCreated and sent as the ce field of every pingback from this
     * view.
     */
    private String analyticsId;
    /**
     * Related comic ids whose exposure has already been reported; it is never cleared, so each id
     * is reported once per fragment instance.
     */
    HashSet<String> uploadedComicIds = new HashSet<>();


    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void readArguments() {
        if (getArguments() == null)
            return;

        Bundle bundle = getArguments();
        bundle.getString(PComicDetailActivity.tabTypeKey);
        // comicId stays null when the key is missing, and that null is passed on to the
        // presenter's load.
        comicId = bundle.getString("comicId");
        setRPage2("comment");
        setRPageSource2("comment");
    }

    /**
     * Retry path used by the loading view's click; the first load is started directly in
     * onViewCreated.
     */
    private void loadData() {
        if (requesting)
            return;

        if (presenter != null) {
            presenter.loadDetailPage(comicId);
            showLoading();
        }
    }

    private void initLoadingView(View rootView) {
        loadingView = rootView.findViewById(R.id.loadView_comment_list);
        // A click on the loading view always calls loadData, with or without a network; only the
        // load type changes when the network is available.
        loadingView.setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            loadData();
        });
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.comment_list_recycler);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        commentBinder = new RelatedComicBinder();
        // onRecommendClick sends the click pingback and onRecommendShow sends the exposure
        // pingback.
        commentBinder.setRecommendClickListener(new RecommendClickListener() {
            @Override
            public void onRecommendClick(int index, RelatedRecommendBean bean) {
                reportComicClick(index, bean);
            }

            @Override
            public void onRecommendShow(int index, RelatedRecommendBean bean) {
                reportComicExposure(index, bean);
            }
        });
        // All four binders render the same PureComicWrapperBean class, so the linker below picks
        // one from the wrapper's type string.
        adapter.register(PureComicWrapperBean.class).to(new ComicDetailBinder(), new CommentBinder(), commentBinder, new TopicBinder())
                .withClassLinker((position, item) -> {
                    if( item.getType().equals(PureComicDetailFragmentPresenter.typeDetail) ){
                        return ComicDetailBinder.class;
                    } else if( item.getType().equals(PureComicDetailFragmentPresenter.typeComment) ) {
                        return CommentBinder.class;
                    } else if (item.getType().equals(PureComicDetailFragmentPresenter.typeTopic)){
                        return TopicBinder.class;
                    }
                    // Every type other than detail, comment and topic falls through to here,
                    // including the presenter's related type.
                    return RelatedComicBinder.class;
                });

        recyclerView.setAdapter(adapter);
    }

    public void showLoadError() {
        // This skips the view changes once the fragment has been detached.
        if (isDetached())
            return;
        requesting = false;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    public void showItems(List<PureComicWrapperBean> items) {
        this.items = items;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // An empty list leaves the list view's visibility unchanged, so after an earlier error it
        // stays hidden; the loading view is hidden in both cases.
        if( items.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
        }

        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener drops the binder's reference to the anonymous callback, which
        // holds this fragment.
        if (commentBinder != null)
            commentBinder.setRecommendClickListener(null);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        // The message carries a comment; it replaces any entry with the same id in both the hot
        // list and the full list of the comment row.
        if( eventMessage.what == 42 ){

            currentComment = (CommentEntity.CommentsBean) eventMessage.obj;
            if( currentComment == null)
                return;
            PureComicWrapperBean bean = null;
            int position = -1;
            // There is no break, so if several comment rows exist, the last one is used.
            for(int i = 0; i< items.size(); i++){
                if( items.get(i).getType().equals( PureComicDetailFragmentPresenter.typeComment)){
                    bean = items.get(i);
                    position = i;
                }
            }
            // 列表中没有评论区时不处理
            if( bean == null)
                return;
            CommentEntity commentEntity = bean.getCommentEntity();
            if( commentEntity != null) {
                replaceComment(commentEntity.getHot(), currentComment);
                replaceComment(commentEntity.getComments(), currentComment);
            }

            // Passing the bean as payload lets the binder refresh only the row that changed.
            if( position != -1 && bean != null)
                adapter.notifyItemChanged(position, bean);

        }else if( eventMessage.what == 48 ){
            currentComment = (CommentEntity.CommentsBean) eventMessage.obj;
            if( currentComment == null )
                return;
            int position = -1;
            PureComicWrapperBean bean = null;
            for(int i=0;i<items.size();i++){
                if( items.get(i).getType().equals(PureComicDetailFragmentPresenter.typeComment)){
                    bean = items.get(i);
                    position = i;
                }
            }
            // 列表中没有评论区时不处理
            if( bean == null)
                return;
            CommentEntity commentEntity = bean.getCommentEntity();
            commentEntity.setTotalCount(commentEntity.getTotalCount() + 1 );
            // When the comments list is null, nothing is inserted, but the count above has already
            // been raised.
            if( commentEntity != null && commentEntity.getComments() != null){
                // An empty list is replaced by a new list holding the new comment alone.
                if( commentEntity.getComments().size() > 0)
                    commentEntity.getComments().add(0, currentComment);
                else
                    commentEntity.setComments(new ArrayList<>(Collections.singletonList(currentComment)));
            }
            if( position != -1 && bean != null)
                adapter.notifyItemChanged(position, bean);
        } else if( eventMessage.what == 39 ){
            if( TextUtils.isEmpty(eventMessage.text))
                return;
            CommentEntity.CommentsBean rootBean = (CommentEntity.CommentsBean) eventMessage.obj;
            Intent intent = new Intent(getContext(), PureComicReplyListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("comment", rootBean);
            bundle.putString(PureComicCommentListActivity.comicIdKey, comicId);
            bundle.putString(PureComicCommentListActivity.episodeIdKey, "0");
            bundle.putInt("filterType", LogConstants.currentLevel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: arguments give comicId before the load, the adapter must exist before
        // showItems can arrive, and the loading view must be found before showLoading uses it.
        analyticsId = IdGenerator.generateId();
        readArguments();
        initRecyclerView(view);
        initLoadingView(view);

        if( presenter != null ){
            presenter.loadDetailPage(comicId);
            showLoading();
        }

    }

    /**
     * Ids are compared with bean.getId().equals, so the incoming comment needs a non-null id; if
     * several entries match, the last one is replaced, and an empty list is left unchanged.
     */
    private void replaceComment(List<CommentEntity.CommentsBean> list, CommentEntity.CommentsBean bean){
        if( !CollectionUtils.isEmpty(list) ){
            int replaceIndex = -1;
            for(int i=0;i<list.size();i++){
                if( bean.getId().equals(list.get(i).getId()) ){
                    replaceIndex = i;
                }
            }
            if( replaceIndex != -1 )
                list.set(replaceIndex, bean);
        }
    }
    @Override
    public PureComicDetailFragmentPresenter getPresenter() {
        // The presenter is built on the host activity's context.
        return new PureComicDetailFragmentPresenter(getActivity());
    }




    private void reportComicExposure(int position, RelatedRecommendBean bean){
        if( bean == null)
            return;

        // The check and the add happen before the pingback is sent, so scrolling a row back into
        // view does not report it again.
        if( uploadedComicIds.contains(bean.getId())){
            //避免重复上报
            AcgLog.error(PureComicDetailFragment.class.getName(), "upload comic set contains " + bean.getId());
            return;
        }
        AcgLog.error(PureComicDetailFragment.class.getName(), "upload comic set not  contains " + bean.getId());
        uploadedComicIds.add(bean.getId());

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setBlock("CD:CaiNiXiHuan");
        builder.setRseat(position + "");
        // The referrer reads the public id field, while the check above uses getId().
        builder.setReferrer(bean.id);
        builder.setCe(analyticsId);
        builder.setTitle("36");
        builder.sendClick();

    }
    /**
     * Unlike exposure, clicks are not deduplicated, so every click sends a pingback with the same
     * page, block, seat and ce fields.
     */
    private void reportComicClick(int position, RelatedRecommendBean bean){
        if( bean == null)
            return;

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setBlock("CD:CaiNiXiHuan");
        builder.setRseat(position + "");
        builder.setReferrer(bean.id);
        builder.setCe(analyticsId);

        builder.setTitle("20");
        builder.setAction("");
        builder.sendClick();
    }
}
