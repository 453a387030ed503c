/*
 * Shows one root comment followed by its replies, loaded page by page with a cursor. The root
 * comes from the intent's "comment" extra and sits at row 0 of the comments list that backs the
 * adapter. fetchReplies requests the page after replyCursor, and onRepliesLoaded appends it,
 * dropping the page's first item and moving the cursor to the page's last reply id.
 * Pull-to-refresh resets the list to just the root and the cursor to empty, while load-more reuses
 * the current cursor. Event-bus messages open the reply editor for a tapped reply, rebind a row,
 * or insert a newly posted reply just below the root.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.auxiliary.TextSplitUtils;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.auxiliary.ReplyBinder;
import com.iqiyi.acg.commentcomponent.comic.PureComicCommentListActivity;
import com.iqiyi.acg.commentcomponent.widget.ReplyItemBinder;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentReplyDetailBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class PureComicReplyListActivity extends AcgBaseCompatActivity implements UserInfoCallback {

    private CommonPtrRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private CommonLoadingWeakView loadingFoot;
    private LoadingView loadingView;
    private ImageView backButton;
    private TextView sortText;
    private String comicId, episodeId;
    /**
     * Empty means load from the start; onRepliesLoaded sets it to the last reply id of each
     * non-empty page and also reads it to tell an empty first page from a list with no more pages.
     */
    private String replyCursor = "";
    /**
     * rootComment must be set from the intent before onCreate's first fetch, which dereferences
     * it; clickedComment is set by event 40.
     */
    private CommentEntity.CommentsBean rootComment, clickedComment, lastReply;
    private TextView sendText;
    private AppCompatEditText inputEdit;

    /**
     * Only used to choose the sort label text in readIntent.
     */
    private int filterType;
    private LinearLayoutManager layoutManager;

    /**
     * The same list is passed to adapter.setItems on each load; index 0 is always the root, so new
     * replies go in at index 1.
     */
    private List<CommentEntity.CommentsBean> comments = new ArrayList<>();

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs before readIntent because readIntent writes into sortText and inputEdit.
     */
    private void initView() {
        StatusBarSpace statusBarSpace = findViewById(com.iqiyi.acg.runtime.R.id.status_bar);
        ScreenUtils.setStatusBarColor2(this, 1, true, 0);

        //初始化actionBar
        backButton = findViewById(R.id.actionBar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupSortText();
        setupRecyclerView();
        setupLoadingView();
        sendText = findViewById(R.id.tv_send_comment);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the send label and the input field open the editor aimed at the root with
                // type 2 and insert position 1, which is the row where event 53 places a new
                // reply.
                openCommentInput(rootComment, 2, 1);
            }
        });
        inputEdit = findViewById(R.id.edt_input_comment);
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentInput(rootComment, 2, 1);
            }
        });
    }

    private void setupLoadingView() {
        loadingView = findViewById(R.id.list_loading);
        // A tap to retry shows the loading state only when the network is available, resets the
        // footer, and requests again with the current cursor.
        loadingView.setOnClickListener(view -> {
            if (NetUtils.isNetworkAvailable(view.getContext())) {
                loadingView.setLoadType(0);
            }
            loadingFoot.setLoading(false);
            loadReplies();
        });
    }

    private void setupSortText() {
        sortText = findViewById(R.id.tv_action);
    }

    private void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.recycler_list_reply);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        // One item class uses two binders: dataType 0 picks ReplyItemBinder and any other value
        // picks ReplyBinder. readIntent sets the root's dataType to TYPE_REPLY_TITLE, and this
        // rule picks its binder.
        adapter.register(CommentEntity.CommentsBean.class).to(
                new ReplyItemBinder(),
                new ReplyBinder()
        ).withClassLinker((position, item) -> {
            if (item.getDataType() == 0) {
                return ReplyItemBinder.class;
            } else {
                return ReplyBinder.class;
            }
        });
        recyclerView.setAdapter(adapter);
        loadingFoot = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(loadingFoot);
        recyclerView.setRefreshView(new CommonHeadView(this));
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPullLoadEnable(true);
        recyclerView.setEnableScrollAfterDisabled(true);
        recyclerView.getContentView().setVerticalScrollBarEnabled(false);

        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadReplies();
            }

            @Override
            public void onRefresh() {
                // Keeps only the root and clears the cursor before fetching, so the refreshed
                // first page replaces old rows instead of adding to them. The adapter is not
                // notified until the page arrives.
                comments.clear();
                comments.add(0, rootComment);
                replyCursor = "";
                refreshReplies();
            }
        });
    }

    @Override
    public void onResult(boolean getUserInfoSuccess, AcgUserInfo dbUserInfo, AcgUserInfo userInfo) {

    }

    private void refreshReplies() {
        loadReplies();
    }

    /**
     * Refresh and load-more both end here; they differ only in the list and cursor state that
     * onRefresh resets first.
     */
    private void loadReplies() {
        fetchReplies(rootComment.getId(), replyCursor);
    }

    /**
     * Trace: a page [a,b,c] sets the cursor to c's reply id, drops a and appends b and c. A page
     * [a] sets the cursor to a's id and then becomes empty, so the second check finds size 0 with
     * a non-empty cursor and sets the footer to loading(true). An empty page on the first load,
     * with an empty cursor, shows the empty state.
     */
    private void onRepliesLoaded(List<CommentEntity.CommentsBean> subCommentList) {
        recyclerView.stop();

        hideLoading();
        if (subCommentList.size() > 0) {
            lastReply = subCommentList.get(subCommentList.size() - 1);
            replyCursor = lastReply.getReplyId();
            //删除重复的跟评
            subCommentList.remove(0);
            comments.addAll(subCommentList);
            adapter.setItems(comments);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        }

        // This check sees the size after removal, so a one-item page is handled here as well.
        if (subCommentList.size() == 0) {
            if (TextUtils.isEmpty(replyCursor)) {
                showEmpty();
            } else {
                loadingFoot.setLoading(true);
            }
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        comicId = bundle.getString(PureComicCommentListActivity.comicIdKey);
        episodeId = bundle.getString(PureComicCommentListActivity.episodeIdKey);
        filterType = bundle.getInt("filterType");
        // Compares filterType with three LogConstants values to pick the label; any other value
        // leaves the label unchanged.
        if (filterType == LogConstants.currentLevel) {
            sortText.setText("全部");
        } else if (filterType == LogConstants.levelDebug) {
            sortText.setText("最热");
        } else if (filterType == LogConstants.levelVerbose) {
            sortText.setText("最新");
        }
        if (bundle != null && bundle.containsKey("comment")) {
            rootComment = (CommentEntity.CommentsBean) bundle.getSerializable("comment");
            if (rootComment.getUserInfo() != null && !TextUtils.isEmpty(rootComment.getUserInfo().getUname())) {
                inputEdit.setHint("回复@" + rootComment.getUserInfo().getUname());
            }
            // Marks the root so the class linker gives it the non-zero binder, then puts it at row
            // 0.
            rootComment.setDataType(CommentEntity.CommentsBean.TYPE_REPLY_TITLE);
            if (rootComment != null && ! CollectionUtils.isEmpty(rootComment.getReplies())) {
                lastReply = rootComment.getReplies().get(rootComment.getReplies().size() - 1);
            }
            comments.add(0, rootComment);
        }
    }

    /**
     * Hides the list and shows load type 2; the loading view's click handler then serves as retry.
     */
    public void showError() {
        recyclerView.stop();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Same layout as showError but with load type 3; it is reached only when the first page is
     * empty.
     */
    public void showEmpty() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        recyclerView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply_list);

        initView();
        readIntent();
        showLoading();
        // The first request uses the empty cursor, so it starts from the beginning.
        fetchReplies(rootComment.getId(), replyCursor);
    }

    public void fetchReplies(String commentId, String cursor) {
        // onNext passes the page to onRepliesLoaded; onError shows the error state, which also
        // stops any pull in progress.
        DataLoaderApi.getReplyCommentList(commentId, cursor, new ApiBaseObserver<CommentReplyDetailBean>() {
            @Override
            public void onNext(CommentReplyDetailBean bean) {

                List<CommentEntity.CommentsBean> comments =  bean.getComments();

                onRepliesLoaded(comments);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                showError();
            }


        });
    }


    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // Case 40 opens the reply editor for the tapped reply at event.arg, but only when
        // event.text is empty. Case 41 rebinds one row with the comment as payload. Case 53
        // ignores a null reply; otherwise it bumps the root's reply count and inserts the reply at
        // row 1.
        switch (event.what) {
            case 40:
                clickedComment = (CommentEntity.CommentsBean) event.obj;
                int position = event.arg;
                if (TextUtils.isEmpty(event.text)) {
                    openReplyInput(clickedComment, 2, position);
                }
                break;
            case 41:
                int replyPosition = event.arg;
                CommentEntity.CommentsBean comment = (CommentEntity.CommentsBean)event.obj;
                adapter.notifyItemChanged(replyPosition, comment);
                break;
            case 53:
                CommentEntity.CommentsBean commentsBean = (CommentEntity.CommentsBean)event.obj;
                if (commentsBean == null){
                    return;
                }
                rootComment.setReplyCount(rootComment.getReplyCount() + 1);
                // rootComment is already at index 0, so this set keeps the row in place before the
                // change notification.
                comments.set(0, rootComment);
                comments.add(1, commentsBean);
                // Notifies the root row as changed and the new reply as inserted.
                adapter.notifyItemChanged(0);
                adapter.notifyItemInserted(1);
                break;
        }
    }


    /**
     * 打开输入跟评界面
     */
    private void openCommentInput(CommentEntity.CommentsBean commentsBean, int type, int position) {
        // Both ids come from the target comment; a null comment leaves them empty and keeps the
        // default hint.
        String hint = "按捺不住，马上吐个槽~";
        String beReplyid = "";
        String replyId = "";
        if (commentsBean != null){
            beReplyid = commentsBean.getId();
            replyId = commentsBean.getId();
            if (commentsBean.getUserInfo() != null && !TextUtils.isEmpty(commentsBean.getUserInfo().getUname())) {
                hint = "回复@" + commentsBean.getUserInfo().getUname();
            }
        }
        ComicCommentInputActivity.startWithInsertPosition(this, comicId, episodeId, beReplyid, replyId, true, type, hint, position);
    }

    /**
     * 打开回评输入框
     */
    private void openReplyInput(CommentEntity.CommentsBean commentsBean, int type, int position) {
        // Also builds subString for the editor: with S as LogConstants.sentinel, it is S + uname +
        // S + content + S + the uid pieces joined by S, without a trailing S.
        String hint = "按捺不住，马上吐个槽~";
        String beReplyid = "";
        String replyId = "";
        StringBuilder subString = new StringBuilder();
        if (commentsBean != null){
            beReplyid = commentsBean.getId();
            replyId = commentsBean.getId();
            if (commentsBean.getUserInfo() != null && !TextUtils.isEmpty(commentsBean.getUserInfo().getUname())) {
                hint = "回复@" + commentsBean.getUserInfo().getUname();
            }
            if (commentsBean.getUserInfo() != null) {
                subString.append(LogConstants.sentinel + commentsBean.getUserInfo().getUname() + LogConstants.sentinel);
                // Keeps only the content before its first separator, so a separator inside the
                // content adds no extra field.
                if (commentsBean.getContent().contains(LogConstants.sentinel)) {
                    subString.append(commentsBean.getContent().split(LogConstants.sentinel)[0] + LogConstants.sentinel);
                } else {
                    subString.append(commentsBean.getContent() + LogConstants.sentinel);
                }
                if (! TextUtils.isEmpty(commentsBean.getUserInfo().getUid())) {
                    // The uid is split by TextSplitUtils with size 4, and each piece except the
                    // last is followed by the separator.
                    List<String> manates = TextSplitUtils.split(commentsBean.getUserInfo().getUid(), 4);
                    if (! CollectionUtils.isEmpty(manates)) {
                        for (int i = 0; i < manates.size(); i++) {
                            String s = manates.get(i);
                            if (i == manates.size() - 1) {
                                subString.append(s);
                            } else {
                                subString.append(s + LogConstants.sentinel);
                            }
                        }
                    }
                }
            }
        }
        ComicCommentInputActivity.startWithReplySubString(this, comicId, episodeId, beReplyid, replyId, true, type, hint, position, subString.toString());
    }

}
