/*
 * Shows a pull-to-refresh, load-more list of either comments or danmaku for one piece of content,
 * with its layout chosen by the pageType argument. onViewCreated reads the arguments, registers
 * binders for that pageType and sends the first request. The presenter then calls back
 * onCommentsLoaded, showDanmakuList, showLoadError or showEmpty, which append to the backing lists
 * and rebind the adapter. The paging state is shared by refresh, load-more and retry: pageNo for
 * danmaku and the lastCommentId cursor for comments. The loading flag drops overlapping requests
 * until a callback clears it. Event-bus messages open the input and reply screens or patch rows in
 * place, inserting new comments and replies.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.auxiliary.CommentBinder;
import com.iqiyi.acg.commentcomponent.auxiliary.CommentTitleBinder;
import com.iqiyi.acg.commentcomponent.auxiliary.PcCommentBinder;
import com.iqiyi.acg.commentcomponent.auxiliary.TopicBinder;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.PureComicReplyListActivity;
import com.iqiyi.acg.commentcomponent.presenter.CommentListPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuEntity;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class CommentListFragment extends AcgBaseCompatMvpFragment<CommentListPresenter>
        implements PtrAbstractLayout.OnRefreshListener {

    private CommonPtrRecyclerView recyclerView;
    private CommonLoadingWeakView footerLoadView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    MultiTypeAdapter adapter;
    private TextView inputTextView;

    private RelativeLayout inputContainer;
    private RelativeLayout inputContentLayout;

    /**
     * Page number used only by danmaku requests; it starts at 1 and goes up after each non-empty
     * danmaku page.
     */
    private int pageNo = 1;
    /**
     * Set by requestNextPage and cleared by showLoadError, showDanmakuList and onCommentsLoaded;
     * while it is true, load-more and refresh are ignored.
     */
    private boolean loading = false;

    private String pageType;
    private String contentId;
    private String extraId;
    private String cmTag;
    private String blockId = "";

    /**
     * Starts from LogConstants.currentLevel, is replaced by message 43, and is passed with every
     * request and to the reply list screen.
     */
    private int filterType = LogConstants.currentLevel;

    /**
     * Cursor for comment paging: the id of the last row in comments. Empty means the first page,
     * which also decides whether header rows are added and whether an empty result shows the empty
     * state.
     */
    private String lastCommentId = "";
    private VideoTopicBean videoTopic;
    private boolean showInputView = true;

    /**
     * Adapter items for the comment page types; synthetic header rows (topic, hot title,
     * all-comments title) sit among the real comments, so event positions index this whole list.
     */
    List<CommentEntity.CommentsBean> comments = new ArrayList<>();
    List<DanmakuEntity> danmakuList = new ArrayList<>();

    /**
     * Set by message 38 and cleared after message 53; the input bar's click opens the reply input
     * against it, or against no comment when it is null.
     */
    CommentEntity.CommentsBean selectedComment;

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Must run before initRecyclerView and requestComments, because both branch on pageType taken
     * from these arguments.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();
            pageType = args.getString(PureComicCommentListActivity.tabTypeKey);
            contentId = args.getString(PureComicCommentListActivity.comicIdKey);
            extraId = args.getString(PureComicCommentListActivity.episodeIdKey);
            cmTag = "schedule_cm";
            if (args.containsKey("isShowInputView")) {
                showInputView = args.getBoolean("isShowInputView", true);
            }
            if (args.containsKey("topic")) {
                videoTopic = (VideoTopicBean) args.getSerializable("topic");
            }
            setRPage2("comment");
            setRPageSource2("comment");
        }
    }

    /**
     * Only the first call goes through until a load callback clears loading, so a load-more while
     * a page is pending sends nothing.
     */
    private void requestNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        requestComments(filterType);
    }

    /**
     * Ignored while a request is pending; otherwise it clears both cursors and both lists so the
     * next page is treated as the first.
     */
    private void resetAndReload() {
        if (loading) {
            return;
        }
        lastCommentId = "";
        pageNo = 1;
        comments.clear();
        danmakuList.clear();
        requestNextPage();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
    }

    private void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loadView_comment_list);
        loadingView.setOnClickListener(v -> {
            // The loading indicator is only switched back on when the network is up, but the
            // request below is sent either way.
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            // Retry resets paging cursors and the lists, so the first page is loaded into an empty
            // list.
            pageNo = 1;
            lastCommentId = "";
            comments.clear();
            danmakuList.clear();
            // Undoes the setLoading(true) that the end-of-list branches set on the footer.
            footerLoadView.setLoading(false);
            requestNextPage();
        });
    }


    private void initRecyclerView(View view) {
        recyclerView = (CommonPtrRecyclerView) view.findViewById(R.id.comment_list_recycler);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        // For detail, rows whose data type is the hot or all-comments title go to
        // CommentTitleBinder and all others to CommentBinder.
        if (pageType.equals("detail")) { //comic detail
            adapter.register(CommentEntity.CommentsBean.class)
                    .to(new CommentBinder(), new CommentTitleBinder())
                    .withClassLinker((position, commentsBean) -> {
                        if (commentsBean.getDataType() == CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_HOT
                                || commentsBean.getDataType() == CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_ALL) {
                            return CommentTitleBinder.class;
                        }
                        return CommentBinder.class;
                    });

        } else if (pageType.equals("video")) {
            // For video, the all-comments title row goes to CommentTitleBinder, the topic row to
            // TopicBinder and the rest to CommentBinder; handleVideoComments adds no hot title
            // row.
            adapter.register(CommentEntity.CommentsBean.class)
                    .to(new CommentBinder(), new CommentTitleBinder(), new TopicBinder())
                    .withClassLinker((index, commentsBean) -> {
                        if (commentsBean.getDataType() == CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_ALL) {
                            return CommentTitleBinder.class;
                        }
                        if (commentsBean.getDataType() == CommentEntity.CommentsBean.TYPE_TOPIC) {
                            return TopicBinder.class;
                        }
                        return CommentBinder.class;
                    });
        } else {
            // The other page types use one binder for every comment row.
            adapter.register(CommentEntity.CommentsBean.class, new CommentBinder());
        }
        // Danmaku rows are registered for every page type.
        adapter.register(DanmakuEntity.class, new PcCommentBinder());
        recyclerView.setAdapter(adapter);

        footerLoadView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(footerLoadView);
        recyclerView.setRefreshView(new CommonHeadView(getContext()));
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPullLoadEnable(true);
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setEnableScrollAfterDisabled(true);
        recyclerView.getContentView().setVerticalScrollBarEnabled(false);
    }

    /**
     * The comment tab, detail and video types page by the lastCommentId cursor, and the danmaku
     * tab by pageNo; detail and video send "0" in place of the episode id. Any other pageType
     * sends no request.
     */
    private void requestComments(int filterType) {
        if (pageType.equals(PureComicCommentListActivity.commentTabType)) {
            presenter.loadComments(filterType, contentId, extraId, lastCommentId);
        } else if (pageType.equals(PureComicCommentListActivity.danmakuTabType)) {
            presenter.loadDanmaku(filterType, contentId, extraId, pageNo);
        } else if (pageType.equals("detail")) {
            presenter.loadComments(filterType, contentId, "0", lastCommentId);
        } else if (pageType.equals("video")) {
            presenter.loadComments(filterType, contentId, "0", lastCommentId);
        }
    }

    public void showLoadError() {
        // Returns before touching views if the fragment is detached.
        if (isDetached()) {
            return;
        }
        recyclerView.stop(); //消除加载框
        loading = false;
        loadingView.setVisibility(View.VISIBLE);
        // Load type 2 on the loading view, with the list hidden, is the error state; showEmpty
        // uses type 3.
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Reports an "rpagev" event every time the fragment becomes visible to the user.
            presenter.reportComment("rpagev", cmTag, blockId, null, null, getRPageSource());
        }
    }

    /**
     * Stops the refresh or load-more indicator, then either appends the page or handles an empty
     * one.
     */
    public void showDanmakuList(List<DanmakuEntity> danmakuEntityList) {
        recyclerView.stop();
        loading = false;
        if (danmakuEntityList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            danmakuList.addAll(danmakuEntityList);
            // The whole accumulated list is set again and fully rebound on each page.
            adapter.setItems(danmakuList);
            adapter.notifyDataSetChanged();

            hideLoading();

            pageNo++;
        } else {
            // An empty first page shows the empty state. An empty later page (for example at
            // pageNo 3) sets the footer to loading and leaves the items shown.
            if (pageNo == 1 && danmakuEntityList.size() == 0) {
                showEmpty();
            } else {
                footerLoadView.setLoading(true);
                loading = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    @Override
    public void onLoadMore() {
        requestNextPage();
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
        // Message 38 carries a comment and its row position and opens the input screen for it with
        // scene 2, but only on comment-type pages.
        if (message.what == 38) {
            int position = message.arg;
            selectedComment = (CommentEntity.CommentsBean) message.obj;
            if (pageType.equals(PureComicCommentListActivity.commentTabType) || pageType.equals("detail") || pageType.equals("video")) {
                openCommentInput(selectedComment, 2, position);
            }
        } else if (message.what == 42) {
            int position = message.arg;
            CommentEntity.CommentsBean commentBean = (CommentEntity.CommentsBean) message.obj;
            // Message 42 rebinds one row, passing the comment as the change payload.
            adapter.notifyItemChanged(position,commentBean);
        } else if (message.what == 43) {
            // Message 43 carries the new filter as an Integer; it replaces filterType, and the
            // auto-refresh that follows loads with it.
            filterType = (int) message.obj;
            recyclerView.doAutoRefresh();
        } else if (message.what == 39) {
            CommentEntity.CommentsBean bean = (CommentEntity.CommentsBean) message.obj;
            if (pageType.equals(PureComicCommentListActivity.commentTabType) || pageType.equals("detail") || pageType.equals("video")) {
                // The reply list also receives this fragment's content ids and current filter.
                if (bean.getReplies() != null && bean.getReplies().size() > 0) { //只有评论又评论才有回复列表
                    Intent intent = new Intent(getContext(), PureComicReplyListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comment", bean);
                    bundle.putString(PureComicCommentListActivity.comicIdKey, contentId);
                    bundle.putString(PureComicCommentListActivity.episodeIdKey, extraId);
                    bundle.putInt("filterType", filterType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } else if (message.what == 48) {
            // Message 48 carries a new comment to insert; a null comment is ignored.
            CommentEntity.CommentsBean bean = (CommentEntity.CommentsBean) message.obj;
            if (bean == null) {
                return;
            }
            if (pageType.equals("detail") || pageType.equals("video")) {
                CommentEntity.CommentsBean existBean = null;
                int pos = -1;
                // The loop keeps overwriting, so it finds the last all-comments title row.
                for (int i = 0; i < comments.size(); i++) {
                    if (CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_ALL == comments.get(i).getDataType()) {
                        existBean = comments.get(i);
                        pos = i;
                    }
                }
                if (pos == -1 || existBean == null) {
                    return;
                }
                // The title's count goes up by one and the comment is inserted just below it.
                // Example: rows [hotTitle, h1, h2, allTitle, c1] give pos 3, so the new comment
                // lands at index 4, before c1.
                existBean.setTotalCount(existBean.getTotalCount() + 1);
                adapter.notifyItemChanged(pos,existBean);
                comments.add(pos + 1, bean);
                adapter.notifyItemInserted(pos + 1);
            } else if (pageType.equals(PureComicCommentListActivity.commentTabType)) { //头部增加一条
                // On the comment tab the new comment goes to the top only when the list already
                // has rows; into an empty list it is not added.
                if (!CollectionUtils.isEmpty(comments)) {
                    comments.add(0, bean);
                    adapter.notifyItemInserted(0);
                    recyclerView.smoothScrollToFirstItem(0); //是否滚动到顶部
                }
            }
        } else if (message.what == 53) {
            CommentEntity.CommentsBean bean = (CommentEntity.CommentsBean) message.obj;
            if (bean == null) {
                return;
            }
            // Message 53 carries a reply and the position of the comment it belongs to; positions
            // outside 0 to size - 1 are ignored.
            int position = message.arg;
            if (position == -1) {
                return;
            }
            if (position >= comments.size()) {
                return;
            }
            CommentEntity.CommentsBean clickCommentBean = comments.get(position);
            List<CommentEntity.CommentsBean> clickReplies = clickCommentBean.getReplies(); //原始评论的回复列表
            if (clickReplies == null) {
                // A comment with no reply list gets a new one holding just this reply and a reply
                // count of 1; otherwise the reply goes first and the count goes up by one.
                ArrayList<CommentEntity.CommentsBean> replies = new ArrayList<>();
                replies.add(0, bean);
                clickCommentBean.setReplies(replies);
                clickCommentBean.setReplyCount(1);
            } else {
                clickReplies.add(0, bean);
                clickCommentBean.setReplyCount(clickCommentBean.getReplyCount() + 1);
            }
            adapter.notifyItemChanged(position);
            // Clearing it makes the input bar target no comment again, which gives empty ids and
            // the default placeholder.
            selectedComment = null;
        }

    }

    @Override
    public void onRefresh() {
        resetAndReload();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        readArguments();
        initRecyclerView(view);
        initLoadingView(view);
        // The loading view stays up until a non-empty page or the error or empty state replaces
        // it.
        showLoading();

        inputContainer = (RelativeLayout) view.findViewById(R.id.rl_input);
        inputContentLayout = (RelativeLayout) view.findViewById(R.id.rl_input_content);
        inputContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyInput(selectedComment, 0);
            }
        });
        // The input bar shows only on the comment tab and detail pages, and only when
        // isShowInputView allows it; video pages never show it.
        if ((pageType.equals(PureComicCommentListActivity.commentTabType) || pageType.equals("detail")) && showInputView) {
            inputContainer.setVisibility(View.VISIBLE);
        } else {
            inputContainer.setVisibility(View.GONE);
        }
        inputTextView = (TextView) view.findViewById(R.id.edt_input_comment);
        inputTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyInput(selectedComment, 0);
            }
        });

        // Sends the first request with empty cursors and lists.
        resetAndReload();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public CommentListPresenter getPresenter() {
        // Returns a new presenter on every call.
        return new CommentListPresenter(getContext());
    }

    private void handleVideoComments(CommentEntity entity) {
        // The topic row is put at index 0 only on the first page (cursor still empty) and only
        // when a topic was passed in the arguments.
        if (videoTopic != null && TextUtils.isEmpty(lastCommentId)) {
            comments.add(0, createTopicBean(CommentEntity.CommentsBean.TYPE_TOPIC, videoTopic));
        }
        if (entity.getComments() != null && entity.getComments().size() > 0) {
            // The title row carries the total count and whether this response also had hot
            // comments; it is added only on the first page, so later pages append bare comments.
            CommentEntity.CommentsBean titleBean = createCountBean(CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_ALL, entity.getTotalCount());
            if (entity.getHot() != null && entity.getHot().size() > 0) {
                titleBean.setContainsHot(true);
            } else {
                titleBean.setContainsHot(false);
            }
            if (TextUtils.isEmpty(lastCommentId)) {
                comments.add(titleBean);
            }
            comments.addAll(entity.getComments());
        }
        if (comments.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(comments);
            // The cursor for the next page becomes the id of the last row now in the list.
            lastCommentId = comments.get(comments.size() - 1).getId();
            // The full rebind is posted to run after the current callback returns.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // An empty comments array ends paging: on the first page (cursor empty) it shows the empty
        // state, later it sets the footer to loading.
        if (entity.getComments().size() == 0) { //当前接口comments为空即认为已经到了末尾
            if (TextUtils.isEmpty(lastCommentId)) { //显示兜底图
                showEmpty();
            } else {
                footerLoadView.setLoading(true);
            }
        }

    }

    /**
     * Same as openReplyInput, except that the row position is passed on through
     * startWithInsertPosition. The placeholder becomes "回复@" plus the user name when the comment
     * has one, and is the default text otherwise.
     */
    private void openCommentInput(CommentEntity.CommentsBean commentBean, int scene, int position) {
        String commentId = "";
        String userId = "";
        String replyPlaceholder = "按捺不住，马上吐个槽~";
        if (commentBean != null) {
            commentId = commentBean.getId();
            userId = commentBean.getId();
            if (commentBean.getUserInfo() != null && !TextUtils.isEmpty(commentBean.getUserInfo().getUname())) {
                replyPlaceholder = "回复@" + commentBean.getUserInfo().getUname();
            }
        }
        ComicCommentInputActivity.startWithInsertPosition(getActivity(), contentId, extraId,
                commentId, userId, true, scene, replyPlaceholder, position);
    }


    private void openReplyInput(CommentEntity.CommentsBean commentBean, int scene) {
        String commentId = "";
        String userId = "";
        String replyPlaceholder = "按捺不住，马上吐个槽~";
        if (commentBean != null) {
            commentId = commentBean.getId();
            userId = commentBean.getId();
            if (commentBean.getUserInfo() != null && !TextUtils.isEmpty(commentBean.getUserInfo().getUname())) {
                replyPlaceholder = "回复@" + commentBean.getUserInfo().getUname();
            }
        }
        ComicCommentInputActivity.startForComment(getActivity(), contentId, extraId, commentId, userId, true, scene, replyPlaceholder);
    }

    /**
     * On the first page it builds [hot title, hot comments…, all title, comments…]; for example, 2
     * hot and 3 normal comments give 7 rows and the cursor becomes the third normal comment's id.
     * On later pages any hot and normal comments returned are appended with no headers.
     */
    private void handleDetailComments(CommentEntity entity) {
        if (entity.getHot() != null && entity.getHot().size() > 0) {
            if (TextUtils.isEmpty(lastCommentId)) {
                comments.add(0, createCountBean(CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_HOT, entity.getHotTotalCount()));
            }
            comments.addAll(entity.getHot());
        }
        if (entity.getComments() != null && entity.getComments().size() > 0) {
            CommentEntity.CommentsBean titleBean = createCountBean(CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_ALL, entity.getTotalCount());
            if (entity.getHot() != null && entity.getHot().size() > 0) {
                titleBean.setContainsHot(true);
            } else {
                titleBean.setContainsHot(false);
            }
            if (TextUtils.isEmpty(lastCommentId)) {
                comments.add(titleBean);
            }
            comments.addAll(entity.getComments());
        }
        if (comments.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(comments);
            lastCommentId = comments.get(comments.size() - 1).getId();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (entity.getComments().size() == 0) { //当前接口comments为空即认为已经到了末尾
            if (TextUtils.isEmpty(lastCommentId)) { //显示兜底图
                showEmpty();
            } else {
                footerLoadView.setLoading(true);
            }
        }
    }

    /**
     * Stops the indicator, dispatches on pageType, and clears loading only after the rows have
     * been handled.
     */
    public void onCommentsLoaded(CommentEntity entity) {
        recyclerView.stop();
        if(pageType.equals("detail")){
            handleDetailComments(entity);
        }else if(pageType.equals("video")){
            handleVideoComments(entity);
        }else{
            handleDefaultComments(entity);
        }
        loading = false;
    }

    /**
     * Synthetic row holding only a data type and the topic, with no comment fields.
     */
    private CommentEntity.CommentsBean createTopicBean(int type, VideoTopicBean bean) {
        CommentEntity.CommentsBean commentsBean = new CommentEntity.CommentsBean();
        commentsBean.setDataType(type);
        commentsBean.setVideoTopicBean(bean);
        return commentsBean;
    }

    /**
     * Appends a non-empty page, moves the cursor to the last row and hides the loading view. An
     * empty page shows the empty state if it is the first page (cursor still empty) and otherwise
     * leaves the footer set to loading.
     */
    private void handleDefaultComments(CommentEntity entity){
        List<CommentEntity.CommentsBean> list = entity.getComments();
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            comments.addAll(list);
            adapter.setItems(comments);
            lastCommentId = comments.get(comments.size() - 1).getId();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            hideLoading();

        } else {
            if ((list.size() == 0) &&
                    TextUtils.isEmpty(lastCommentId)) {
                //当前处在第一页请求，且没评论
                showEmpty();
            } else {
                footerLoadView.setLoading(true);
            }
            footerLoadView.setLoading(true);
        }
    }

    /**
     * Synthetic header row holding only a data type and a count; it is what the title binders
     * render.
     */
    private CommentEntity.CommentsBean createCountBean(int type, int totalCount) {
        CommentEntity.CommentsBean commentsBean = new CommentEntity.CommentsBean();
        commentsBean.setDataType(type);
        commentsBean.setTotalCount(totalCount);
        return commentsBean;
    }
}
