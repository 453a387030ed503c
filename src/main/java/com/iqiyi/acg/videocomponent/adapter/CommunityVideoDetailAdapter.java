/*
 * Feeds a RecyclerView for a community detail page that mixes a feed header, text and image
 * blocks, album, out-link and topic items, comment section titles, comments and marker integers,
 * with sticky section headers over the comment area. getItemViewType maps each element's class,
 * and for Integer its value 8 or 9, to a view type. onCreateViewHolder builds the matching custom
 * view, and onBindViewHolder dispatches on that view's class to cast the same element back.
 * commentHeaders, filled through addCommentHeader, holds the sticky section titles. getHeaderId
 * and onBindHeaderViewHolder use getCommentStartIndex and getSecondCommentIndex to decide which
 * title sits above each position.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailAlbumFeedItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentHotMoreItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentTitleItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailHeaderView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailOutLinkItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTopicTagItemView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.commentcomponent.widget.flat.LongFeedCommentListEmptyView;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityVideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list whose element classes choose the view types; Integer 8 and 9 act as markers for
     * the empty-comments view and the hot-more view.
     */
    List<Object> items;
    /**
     * Only a list of one or two entries yields sticky headers; any other size gives none.
     */
    List<LongFeedDetailCommentHeaderBean> commentHeaders;
    final Context context;

    public CommunityVideoDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Gives the index of the first comment in items. It is 0 when items or headers are empty, and
     * items.size() when headers exist but no comment is listed. For example, [FeedModel, text,
     * title, comment, …] gives 3. The lookup uses indexOf, so an element equal to an earlier one
     * resolves to the earlier index.
     */
    public int getCommentStartIndex() {
        if (items == null || items.size() == 0 || commentHeaders == null || commentHeaders.size() < 1) {
            return 0;
        }
        for (Object item : items) {
            if (item instanceof CommentDetailModel.ContentListBean) {
                return items.indexOf(item);
            }
        }
        return items.size();
    }

    /**
     * Needs at least two headers. Looks for the comment at the start index plus an offset: 4 when
     * items contains the marker 9, otherwise the first header's total. For example, a start of 3,
     * no marker and a total of 5 targets index 8. Returns items.size() when no comment sits there.
     */
    int getSecondCommentIndex() {
        if (items == null || items.size() == 0 || commentHeaders == null || commentHeaders.size() < 2) {
            return 0;
        }
        LongFeedDetailCommentHeaderBean firstHeader = commentHeaders.get(0);
        if (commentHeaders == null) {
            return 0;
        }
        for (Object item : items) {
            if (item instanceof CommentDetailModel.ContentListBean) {
                if (items.indexOf(item) == getCommentStartIndex() + (items.contains(9) ? 4 : firstHeader.total)) {
                    return items.indexOf(item);
                }
            }
        }
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A FeedContentsBean with item type 1 becomes text (2), and any other item type becomes an
        // image (3). Classes not listed fall back to the base default of 0.
        if (items.get(position) instanceof FeedModel) {
            return 1;
        } else if (items.get(position) instanceof FeedContentsBean) {

            FeedContentsBean data = ((FeedContentsBean)items.get(position));
            if (data == null) {
                return 2;
            }
            FeedContentsBean bean = (FeedContentsBean) items.get(position);
            if (bean.getItemType() == 1) {
                return 2;
            }
            return 3;
        } else if (items.get(position) instanceof AlbumFeedModel) {
            return 5;
        } else if (items.get(position) instanceof LongFeedDetailCommentHeaderBean) {
            return 6;
        } else if (items.get(position) instanceof CommentDetailModel.ContentListBean) {
            return 7;
        } else if (items.get(position) instanceof Integer && ((Integer) items.get(position)) == 8) {
            return 8;
        } else if (items.get(position) instanceof Integer && ((Integer) items.get(position)) == 9) {
            return 9;
        } else if (items.get(position) instanceof LongFeedOutLinkItemBean) {
            return 11;
        } else if (items.get(position) instanceof LongFeedTopicTagItemBean) {
            return 12;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Dispatches on the view's class instead of the view type, so each cast relies on the
        // element at that position matching the type getItemViewType gave it. The empty view takes
        // no data, and the hot-more view has no branch, so it is not bound.
        if (itemView instanceof LongFeedDetailHeaderView) {
            ((LongFeedDetailHeaderView) itemView).setData((FeedModel) items.get(position), false);
        } else if (itemView instanceof LongFeedDetailTextItemView) {
            ((LongFeedDetailTextItemView) itemView).setData(position, (FeedContentsBean) items.get(position));
        } else if (itemView instanceof LongFeedDetailImageItemView) {
            ((LongFeedDetailImageItemView) itemView).setData(position, (FeedContentsBean) items.get(position));
        } else if (itemView instanceof LongFeedDetailOutLinkItemView) {
            ((LongFeedDetailOutLinkItemView) itemView).setData(position, (LongFeedOutLinkItemBean) items.get(position));
        } else if (itemView instanceof LongFeedDetailTopicTagItemView) {
            ((LongFeedDetailTopicTagItemView) itemView).setData(position, (LongFeedTopicTagItemBean) items.get(position));
        } else if (itemView instanceof LongFeedDetailAlbumFeedItemView) {
            ((LongFeedDetailAlbumFeedItemView) itemView).setData(position, (AlbumFeedModel) items.get(position));
        } else if (itemView instanceof LongFeedDetailCommentTitleItemView) {
            ((LongFeedDetailCommentTitleItemView) itemView).setData(position, (LongFeedDetailCommentHeaderBean) items.get(position));
        } else if (itemView instanceof FlatCommentItem) {
            ((FlatCommentItem) itemView).setData((CommentDetailModel.ContentListBean) items.get(position));
        } else if (itemView instanceof LongFeedCommentListEmptyView) {

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type from getItemViewType gets its own view class; every view is full width
        // with a wrapping height.
        View view = null;
        if (viewType == 1) {
            view = new LongFeedDetailHeaderView(context);
        } else if (viewType == 2) {
            view = new LongFeedDetailTextItemView(context);
        } else if (viewType == 3) {
            view = new LongFeedDetailImageItemView(context);
        } else if (viewType == 11) {
            view = new LongFeedDetailOutLinkItemView(context);
        } else if (viewType == 12) {
            view = new LongFeedDetailTopicTagItemView(context);
        } else if (viewType == 5) {
            view = new LongFeedDetailAlbumFeedItemView(context);
        } else if (viewType == 6) {
            view = new LongFeedDetailCommentTitleItemView(context);
        } else if (viewType == 7) {
            view = new FlatCommentItem(context);
        } else if (viewType == 8) {
            view = new LongFeedCommentListEmptyView(context);
        } else if (viewType == 9) {
            view = new LongFeedDetailCommentHotMoreItemView(context);
        }

        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Order matters: the first header titles the first comment group and the second header titles
     * the group found by getSecondCommentIndex.
     */
    public void addCommentHeader(LongFeedDetailCommentHeaderBean headerBean) {
        if (commentHeaders == null) {
            commentHeaders = new ArrayList<>();
        }
        commentHeaders.add(headerBean);
    }

    /**
     * Empties the list without notifying the adapter, and leaves a null list as it is.
     */
    public void clearCommentHeaders() {
        if (this.commentHeaders != null) {
            commentHeaders.clear();
        }
    }

    /**
     * Returns -1 for no header, 100 for the first comment group and 99 for the second. With a
     * start of 3 and a second index of 8, positions 0–2 give -1, 3–7 give 100 and 8 onward give
     * 99. Three or more headers always give -1.
     */
    @Override
    public long getHeaderId(int position) {
        if (items == null || items.size() == 0 || commentHeaders == null || commentHeaders.size() == 0) {
            return -1;
        }

        if (commentHeaders.size() == 1) {
            return position < getCommentStartIndex() ? -1 : 100;
        } else if (commentHeaders.size() == 2) {
            if (position >= getSecondCommentIndex()) {
                return 99;
            } else if (position >= getCommentStartIndex() && position < getSecondCommentIndex()) {
                return 100;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The sticky header reuses the same title view class that comment titles use inside the
        // list.
        FrameLayout headerView = new LongFeedDetailCommentTitleItemView(context);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Uses the same position tests as getHeaderId, so the bean matches the id. Positions
        // before the first comment leave it null, and null is passed to setData as is.
        LongFeedDetailCommentHeaderBean headerBean = null;
        if (commentHeaders.size() == 1) {
            headerBean = commentHeaders.get(0);
        } else if (commentHeaders.size() == 2) {
            if (position >= getSecondCommentIndex()) {
                headerBean = commentHeaders.get(1);
            } else if (position >= getCommentStartIndex() && position < getSecondCommentIndex()) {
                headerBean = commentHeaders.get(0);
            }
        }
        ((LongFeedDetailCommentTitleItemView) viewholder.itemView).setData(position, headerBean);
    }
}
