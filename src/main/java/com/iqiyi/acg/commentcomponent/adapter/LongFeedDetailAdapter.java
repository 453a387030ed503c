/*
 * Renders a long feed detail page from one mixed List<Object> holding the feed header, text and
 * image blocks, out links, topic tags, comment header, comments, marker rows and tails.
 * getItemViewType maps each element's class, or a marker Integer, to a numeric type.
 * onCreateViewHolder builds the custom view for that number, and onBindViewHolder passes the
 * element to the view by checking the view's class. The caller builds the list in display order
 * and passes it to setItems, and getCommentStartIndex then finds where the comments begin.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailAlbumFeedItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentHotMoreItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentTailItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentTitleItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailHeaderView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailOutLinkItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTailItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTopicTagItemView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.commentcomponent.widget.flat.LongFeedCommentListEmptyView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentTailBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailTailBean;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;

import java.util.List;

public class LongFeedDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Context context;
    /**
     * Elements may be of several bean types. The Integers 8 and 9 act as markers for the
     * LongFeedCommentListEmptyView row and the LongFeedDetailCommentHotMoreItemView row.
     */
    List<Object> items;


    public LongFeedDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes: 1 is the feed header, 2 a text block, 3 any other content block, 6 the
        // comment header, 7 a comment, 8 and 9 the marker rows, 10 the comment tail, 11 an out
        // link, 12 a topic tag and 13 the page tail. Any other element falls back to the default
        // type 0, and onCreateViewHolder builds no view for that type.
        if (items.get(position) instanceof FeedModel) {
            return 1;
        }
        if (items.get(position) instanceof FeedContentsBean) {
            if (items.get(position) == null) {
                return 2;
            }
            // Example: a content bean whose getItemType() is 1 becomes a text row (2); any other
            // value, such as 2, becomes an image row (3).
            return ((FeedContentsBean) items.get(position)).getItemType() == 1 ? 2 : 3;
        }
        if (items.get(position) instanceof LongFeedDetailCommentHeaderBean) {
            return 6;
        }
        if(items.get(position) instanceof LongFeedDetailCommentTailBean){
            return 10;
        }
        if (items.get(position) instanceof CommentDetailModel.ContentListBean) {
            return 7;
        }
        // An Integer other than 8 or 9 matches no branch and falls through to the default type.
        if(items.get(position) instanceof Integer && (Integer)items.get(position)==8){
            return 8;
        }
        if(items.get(position) instanceof Integer && (Integer)items.get(position)==9){
            return 9;
        }
        if(items.get(position) instanceof LongFeedOutLinkItemBean){
            return 11;
        }
        if(items.get(position) instanceof LongFeedTopicTagItemBean){
            return 12;
        }
        if(items.get(position) instanceof LongFeedDetailTailBean){
            return 13;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Dispatch goes by the created view's class, so each branch has to match a view built in
        // onCreateViewHolder. Text rows get a top margin of 12 right after the feed header and 16
        // otherwise. Image rows get 8 after another image row and 16 otherwise, so consecutive
        // images sit closer. Both look up the type at position - 1, so neither row may be at
        // position 0.
        if (view instanceof LongFeedDetailHeaderView) {
            ((LongFeedDetailHeaderView) view).setData((FeedModel) items.get(position),true);
        } else if (view instanceof LongFeedDetailTextItemView) {
            ((LongFeedDetailTextItemView) view).setData(position, (FeedContentsBean) items.get(position));
            ((LongFeedDetailTextItemView) holder.itemView).setMarginTop(getItemViewType(position - 1) == 1 ? 12 : 16);
        } else if (view instanceof LongFeedDetailImageItemView) {
            ((LongFeedDetailImageItemView) view).setData(position, (FeedContentsBean) items.get(position));
            ((LongFeedDetailImageItemView) holder.itemView).setMarginTop(getItemViewType(position - 1) == 3 ? 8 : 16);
        }else if (view instanceof LongFeedDetailOutLinkItemView) {
            ((LongFeedDetailOutLinkItemView) view).setData(position, (LongFeedOutLinkItemBean) items.get(position));
        }else if (view instanceof LongFeedDetailTopicTagItemView) {
            ((LongFeedDetailTopicTagItemView) view).setData(position, (LongFeedTopicTagItemBean) items.get(position));
        }
        else if (view instanceof LongFeedDetailAlbumFeedItemView) {
            ((LongFeedDetailAlbumFeedItemView) view).setData(position, (AlbumFeedModel) items.get(position));
        } else if (view instanceof LongFeedDetailCommentTitleItemView) {
            ((LongFeedDetailCommentTitleItemView) view).setData(position, (LongFeedDetailCommentHeaderBean) items.get(position));
        } else if (view instanceof FlatCommentItem) {
            ((FlatCommentItem) view).setData((CommentDetailModel.ContentListBean) items.get(position));
        } else if (view instanceof LongFeedCommentListEmptyView) {
            // nothing to bind
        } else if (view instanceof LongFeedDetailCommentHotMoreItemView) {
            // nothing to bind
        }else if(view instanceof LongFeedDetailCommentTailItemView){
            ((LongFeedDetailCommentTailItemView) view).setData(position,(LongFeedDetailCommentTailBean) items.get(position));
        }else if (view instanceof LongFeedDetailTailItemView){
            ((LongFeedDetailTailItemView)view).setData(position,(LongFeedDetailTailBean)items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = new LongFeedDetailHeaderView(context);
        } else if (viewType == 2) {
            view = new LongFeedDetailTextItemView(context);
        } else if (viewType == 3) {
            view = new LongFeedDetailImageItemView(context);
        } else if(viewType == 11){
            view = new LongFeedDetailOutLinkItemView(context);
        }else if(viewType == 12){
            view = new LongFeedDetailTopicTagItemView(context);
        }
        else if (viewType == 6) {
            view = new LongFeedDetailCommentTitleItemView(context);
        } else if (viewType == 7) {
            view = new FlatCommentItem(context);
        } else if (viewType == 8) {
            view = new LongFeedCommentListEmptyView(context);
        }else if(viewType == 9){
            view = new LongFeedDetailCommentHotMoreItemView(context);
        }else if(viewType == 10){
            view = new LongFeedDetailCommentTailItemView(context);
        }
        else if(viewType == 13){
            view = new LongFeedDetailTailItemView(context);
        }

        // Views are built in code, not inflated. Each is full width (-1, MATCH_PARENT) and as tall
        // as its content (-2, WRAP_CONTENT).
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    /**
     * Returns the index of the first comment bean, the list size when there is none, and 0 for a
     * null or empty list. Example: [feed, text, image, comment header, comment, ...] gives 4.
     * indexOf uses equals, so it reports the first element equal to that bean.
     */
    public int getCommentStartIndex() {
        if (items != null && items.size() != 0) {
            for (Object item : items) {
                if (item instanceof CommentDetailModel.ContentListBean) {
                    return items.indexOf(item);
                }
            }
            return items.size();
        }
        return 0;
    }
}
