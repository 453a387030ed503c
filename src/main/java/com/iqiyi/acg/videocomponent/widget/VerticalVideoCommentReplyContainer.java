/*
 * Shows a comment's child replies as a vertical list of ViewerVideoCommentChildItem rows, with a
 * "展开更多回复" link under them. setData resizes the row list to match the model's reply list by adding
 * or removing trailing rows, binds each row to its reply, and then decides whether the link is
 * shown. A click on the link tells the registered IVerticalChildComment whether every reply is
 * already loaded.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.content.res.Resources;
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

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

/**
 * 回复的子评论展开容器
 */

public class VerticalVideoCommentReplyContainer extends FrameLayout implements View.OnClickListener{
    LinearLayout childContainer;
    TextView moreText;
    private CommentDetailModel data;
    private View rootView;
    /**
     * Holds the reply count of the last non-empty model bound by setData; the initial 2 is
     * replaced on the first such call.
     */
    private int count = 2;
    private Context context;


    public VerticalVideoCommentReplyContainer(@NonNull Context context) {
        this(context,null);
    }

    public VerticalVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VerticalVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as root attaches the layout's views directly under this FrameLayout,
        // and the call then returns this container, so rootView is the container itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_vertical_video_comment_reply_container,this);
        initViews();
    }

    private void initViews() {
        LinearLayout conteiner = rootView.findViewById(R.id.conteiner);
        moreText = rootView.findViewById(R.id.more);
        moreText.setText("展开更多回复");
        childContainer = rootView.findViewById(R.id.child_container);
        moreText.setOnClickListener(this);

    }

    /**
     * A null model is ignored and the previous binding stays on screen, while a model with an
     * empty reply list hides the whole container.
     */
    public void setData(CommentDetailModel data){
        if(data == null){
            return;
        }
        this.data = data;
        if(this.data == null || CollectionUtils.isEmpty(this.data.getContentList())){
            this.setVisibility(GONE);
            return;
        }
        count = this.data.getContentList().size();
        this.setVisibility(VISIBLE);
        // Rows are reused and only the difference is created or removed: with 3 rows and 5
        // replies, rows 3 and 4 are added; with 5 rows and 2 replies, the last three are removed.
        if(childContainer.getChildCount() < count){
            for (int i = childContainer.getChildCount(); i < count; i++) {
                ViewerVideoCommentChildItem childItem = new ViewerVideoCommentChildItem(context);
                childContainer.addView(childItem,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }else if(childContainer.getChildCount() > count){
            // i counts down from the current child count to count + 1 while the last child is
            // removed each pass, so exactly childCount - count views go.
            for (int i = childContainer.getChildCount(); i > count; i--) {
                childContainer.removeViewAt(childContainer.getChildCount() - 1);
            }
        }

        // After resizing, the child count equals the reply list size, so get(i) stays in range.
        for (int i = 0; i < childContainer.getChildCount(); i++) {

            ((ViewerVideoCommentChildItem)childContainer.getChildAt(i)).setData(this.data.getContentList().get(i));
        }
        // The link stays hidden when the total is at most 2 or everything is loaded; for example,
        // total 10 with 4 rows and no end flag shows it.
        moreText.setVisibility((this.data.getTotal() <= 2 || isAllLoaded()) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.more){
            boolean isAll = isAllLoaded();
            if(listener != null){
                listener.onMoreClick(isAll);
            }
        }
    }

    /**
     * Loaded means the end flag is set or the rows shown reach the total; for example, 10 rows
     * with a total of 10 gives true even without the flag.
     */
    private boolean isAllLoaded() {
        return data.isIsEnd() || (childContainer.getChildCount() >= data.getTotal());
    }

    private IVerticalChildComment listener;
    public void setIVerticalChildComment(IVerticalChildComment listener){
        this.listener = listener;
    }

    //点击 展开更多回复、isAllLoaded：true 表示全部加载完成；false 表示还有未加载的回复
    public interface IVerticalChildComment{
        void onMoreClick(boolean isAllLoaded);
    }

    void setMoreDrawableIcon(boolean isAll){
        Resources obj =  getResources();
        // Chooses ca_player_arrow when everything is loaded and ca_player_arrow_top otherwise.
        Drawable drawRight = obj.getDrawable( isAll ? R.drawable.ca_player_arrow : R.drawable.ca_player_arrow_top);
        // setCompoundDrawables draws only within the drawable's bounds, so they are set here to
        // the drawable's minimum size.
        drawRight.setBounds(0, 0, drawRight.getMinimumWidth(), drawRight.getMinimumHeight());
        moreText.setCompoundDrawables(null, null, drawRight, null);
    }
}
