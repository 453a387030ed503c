/*
 * Shows the replies under a comment and lets the user page more of them in or collapse back.
 * setData reconciles a pool of ViewerVideoCommentChildItem rows to the size of the reply list and
 * updates the toggle view. Tapping the toggle either truncates the list to two items, or requests
 * the next page of eight through CommentFeedApi and rebinds with the merged list. The bean in
 * children is changed in place, so the parent comment model, which passes in the same object, sees
 * every change. The pending request is tracked in disposable and released on completion, on error
 * or when the view is detached.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.ContentCallback;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.dataloader.apis.CommentFeedApi;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewerVideoCommentReplyContainer extends FrameLayout {

    private View rootView;
    private ContentCallback listener;
    TextView moreView;
    LinearLayout childContainer;
    private Context context;

    CommentDetailModel.ContentListBean.ChildrenListBean children;
    /**
     * The next page to request. It starts at 1, goes up only after a non-empty response, and is
     * reset to 1 on collapse; page 1 replaces the list and later pages are appended.
     */
    int pageNum = 1;
    /**
     * Set in setData to the entityId of the last bound reply, and sent as the commentId request
     * parameter.
     */
    String commentId;
    int replyCount;

    public ViewerVideoCommentReplyContainer(@NonNull Context context) {
        this(context, null);
    }

    public ViewerVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CommentFeedApi apiServer;

    public CommentFeedApi getApiCommentServer() {
        // Created lazily on first use and then reused for every later request.
        if (apiServer == null) {
            apiServer = ApiFactory.createService(CommentFeedApi.class, ApiConfig.getBaseUrl());
        }
        return apiServer;
    }

    public ViewerVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        if (context != null && context instanceof ContentCallback) {
            final ContentCallback listener = (ContentCallback)context;
            setIVerticalVideoCommentItem(listener);
        }

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_vertical_video_comment_reply_container, this);

        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LinearLayout conteiner = rootView.findViewById(R.id.conteiner);
        moreView = rootView.findViewById(R.id.more);
        childContainer = rootView.findViewById(R.id.child_container);

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified on every tap, before either branch runs.
                if(listener != null)
                    listener.onContentRefresh();

                // All replies are already shown, so the tap collapses the list. For example, total
                // 5 with 5 rows keeps subList(0, 2), a view over the existing list that needs at
                // least two items.
                if(childContainer.getChildCount() >= children.getTotal())
                {
                    // collapse back to the first two replies
                    children.setContentList(children.getContentList().subList(0, 2));
                    pageNum = 1;

                    setData(children);
                }else {
                    HashMap<String, String> map = buildParams(context);
                    if (map != null) {
                        map.put("agentType", "115");
                        map.put("pageSize", "8");
                        // With 2 preview replies and a total of 10, the first tap requests page 1,
                        // which replaces the list with up to 8 items; the next tap requests page 2
                        // and appends it.
                        map.put("pageNum", "" + pageNum);
                        map.put("commentId", commentId);
                    }
                    HttpTransformer.transform(getApiCommentServer().getCommentReplies(map))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<CommentDetailModel>() {
                                @Override
                                public void onSubscribe(Disposable k) { disposable = k; }
                                @Override
                                public void onNext(CommentDetailModel model) {
                                    // A null or empty response changes nothing, and pageNum stays
                                    // the same.
                                    if (model != null && model.getContentList()!= null && model.getContentList().size() > 0) {
                                        if(pageNum == 1)
                                            children.setContentList(model.getContentList());
                                        else
                                            children.getContentList().addAll(model.getContentList());
                                        // The server's total decides, on the next setData, whether
                                        // the toggle offers more or offers collapse.
                                        children.setTotal(model.getTotal());

                                        pageNum++;

                                        replyCount = children.getContentList().size();

                                        setData(children);
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                    // No retry is made; because pageNum is unchanged, the next tap
                                    // requests the same page again.
                                    RxHelper.dispose(disposable);
                                }
                                @Override
                                public void onComplete() {
                                    RxHelper.dispose(disposable);
                                }
                            });
                } 
            }
        });
    }

    /**
     * Fills in the common request fields. A failure inside the try block still returns the map
     * with the fixed fields already set, and user fields are added only when logged in.
     */
    protected final HashMap<String, String> buildParams(Context context) {
        HashMap<String, String> map = new HashMap();
        map.put("agentVersion", TypeCodes.agentVersion);
        map.put("srcPlatform", TypeCodes.srcPlatform);
        map.put("appVer", TypeCodes.appVersion);
        map.put("targetX", "app");
        map.put("appChannel", AppConfig.getExportKey());

        try {
            map.put("qiyiId", DeviceIdProvider.getQiyiId(context));
            if (UserInfoHelper.isLogin()) {
                map.put("userId", UserInfoHelper.getUserId());
                map.put("authCookie", UserInfoHelper.getAuthCookie());
            }

            map.put("targetX", "app");
            map.put("timeStamp", "" + AcgBaseMvpModulePresenter.getServerTimestamp());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return map;
    }

    Disposable disposable;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels a pending reply request so its callback no longer rebinds this view once it is
        // detached.
        RxHelper.dispose(disposable);
    }

    @SuppressLint("SetTextI18n")
    public void setData(CommentDetailModel.ContentListBean.ChildrenListBean replyList) {
        this.children = replyList;

        // Both operands refer to the same field, so the container is hidden exactly when the list
        // bean is null.
        boolean shouldHide = children == null || this.children == null;

        // When replies exist but no list arrived, an empty list is created so that the size calls
        // below have something to read.
        if(!shouldHide && this.children.getTotal() > 0 && this.children.getContentList() == null)
            this.children.setContentList(new ArrayList<>());

        setVisibility(shouldHide ? GONE : VISIBLE);

        if(shouldHide)
            return;

        int dataSize = this.children.getContentList().size();

        int viewSize = childContainer.getChildCount();

        // Rows are reused and only the difference is added or removed from the end: 2 rows with 8
        // replies adds 6, and 8 rows with 2 replies removes the last 6.
        if(viewSize < dataSize)
        {
            for(int i = 0; i < dataSize - viewSize; i++)
                childContainer.addView(new ViewerVideoCommentChildItem(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }else if(viewSize > dataSize){
            for(int i = 0; i < viewSize - dataSize; i++)
                childContainer.removeViewAt(childContainer.getChildCount() - 1);
        }

        for(int i = 0; i < childContainer.getChildCount(); i++)
        {
            if(i < this.children.getContentList().size()) {
                commentId = this.children.getContentList().get(i).getEntityId() + "";
                ViewerVideoCommentChildItem item = (ViewerVideoCommentChildItem) childContainer.getChildAt(i);
                // Every reply row is bound with the flag set to true.
                item.setData(this.children.getContentList().get(i), true);
            }
        }

        // Shown when more than two replies exist or some are not yet displayed: a total of 2 with
        // 2 rows hides it, and a total of 3 shows it.
        moreView.setVisibility((this.children.getTotal() > 2 || childContainer.getChildCount() < this.children.getTotal()) ? VISIBLE : GONE);

        String toggleText = "";
        // The label and arrow match what the next tap will do: collapse once every reply is shown,
        // otherwise expand.
        if(childContainer.getChildCount() >= this.children.getTotal())
        {
            setMoreDrawableIcon(false);
            toggleText = "收起";
        }else{
            setMoreDrawableIcon(true);
            toggleText = "展开更多回复";
        }
        moreView.setText(toggleText);
    }

    public void setIVerticalVideoCommentItem(ContentCallback iVerticalVideoCommentItem) {
        this.listener = iVerticalVideoCommentItem;
    }

    public void setReplyContainerListener(CommentContentListener listener)
    {
    }

    void setMoreDrawableIcon(boolean isMore)
    {
        Drawable drawableFull = getResources().getDrawable(isMore?com.iqiyi.acg.videocomponent.R.drawable.ca_player_arrow:com.iqiyi.acg.videocomponent.R.drawable. ca_player_arrow_top);
        // setCompoundDrawables draws the drawable using its current bounds, so without explicit
        // bounds it would have no size.
        drawableFull.setBounds(0, 0, drawableFull.getMinimumWidth(), drawableFull.getMinimumHeight());
        moreView.setCompoundDrawables(null, null, drawableFull, null);
    }
}
