/*
 * Lays out a comic's comments as one flat list with pinned section headers. Position 0 is a
 * header, the hot comments follow, and when hot comments exist a second header and then the full
 * comment list come after them. Every position method works from hotCount and the list sizes, so
 * hotList and hotCount must change together, which setHotList and the remove methods do. The
 * mutators edit beans or lists in place and then call notifyDataSetChanged, and the two view
 * holders map an adapter position back to a list index.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentItem;
import com.iqiyi.acg.commentcomponent.widget.CommentSectionItem;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.IPinnedSection;

public class ComicCommentListAdapter extends RecyclerView.Adapter implements SectionIndexer, IPinnedSection {
    /**
     * View type codes: 0 is a section header, which isItemTypePinned reports as pinned, and 1 is a
     * comment row.
     */
    private int sectionType = 0;
    private int commentType = 1;
    private String userId;
    private Context context;
    private List<FlatCommentBean> hotList;
    private List<FlatCommentBean> commentList;
    /**
     * hotCount mirrors hotList's size and is the offset for every position below. totalCount is
     * the count shown in a header, not the size of commentList.
     */
    private int hotCount;
    private int totalCount;

    public ComicCommentListAdapter(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public int getItemCount() {
        // Example: 3 hot comments and 10 loaded comments give 2 headers + 3 + 10 = 15 rows. With
        // both lists empty there are no headers and no rows.
        return getSectionCount() + hotCount + (CollectionUtils.isEmpty(commentList) ? 0 : commentList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The second header sits right after the last hot row, for example at position 4 when
        // hotCount is 3.
        if (position == 0 || (hotCount > 0 && position == hotCount + 1)) {
            return sectionType;
        } else {
            return commentType;
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex == 0) {
            return 0;
        } else if (!CollectionUtils.isEmpty(hotList)) {
            return hotCount + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Position 0 and the hot rows belong to section 0. The second header and every row after
        // it belong to section 1, but only while hot comments exist.
        if (CollectionUtils.isEmpty(hotList) || position <= hotCount) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object[] getSections() {
        // There is one section for each non-empty list. The array's elements stay null, and
        // getSectionCount reads only its length.
        int sections = 0;
        if (!CollectionUtils.isEmpty(hotList)) {
            sections++;
        }
        if (!CollectionUtils.isEmpty(commentList)) {
            sections++;
        }
        return new Object[sections];
    }

    @Override
    public boolean isItemTypePinned(int viewType) {
        return viewType == sectionType;
    }

    @Override
    public boolean hasPinnedItem() {
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).bind(position);
        } else if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == sectionType) {
            CommentSectionItem view = new CommentSectionItem(context);
            return new SectionViewHolder(view);
        } else {
            FlatComicCommentItem view = new FlatComicCommentItem(context);
            return new CommentViewHolder(view);
        }
    }

    /**
     * Changes every matching bean in both lists; a list not loaded yet is skipped.
     */
    public void updateLike(String commentId, boolean isLiked, long likes) {
        for (FlatCommentBean commentBean : hotList != null ? hotList : new ArrayList<FlatCommentBean>()) {
            if (commentBean.getId().equals(commentId)) {
                commentBean.setIsLike(isLiked ? 1 : 0);
                commentBean.setLikes(likes);
            }
        }
        for (FlatCommentBean commentBean : commentList != null ? commentList : new ArrayList<FlatCommentBean>()) {
            if (commentBean.getId().equals(commentId)) {
                commentBean.setIsLike(isLiked ? 1 : 0);
                commentBean.setLikes(likes);
            }
        }
        notifyDataSetChanged();
    }

    public void setHotList(List<FlatCommentBean> hotList) {
        this.hotList = hotList;
        hotCount = CollectionUtils.isEmpty(this.hotList) ? 0 : hotList.size();
        notifyDataSetChanged();
    }

    /**
     * A null bean leaves the current data untouched. Otherwise the list reference and the total
     * are replaced, not merged.
     */
    public void setAllComments(FlatAllCommentListBean bean) {
        if (bean == null) {
            return;
        }
        this.commentList = bean.contentList;
        totalCount = bean.total;
        notifyDataSetChanged();
    }

    public int getSectionCount() {
        return getSections().length;
    }

    /**
     * Builds a bean for the current user and puts it first in the full list. When that list is
     * missing or empty, a new list is made and totalCount restarts from 0, so the header shows 1
     * after the first comment.
     */
    public void addComment(String content, String alias) {
        FlatCommentBean commentBean = FlatCommentBean.createBean(userId, content, alias);
        if (CollectionUtils.isEmpty(commentList)) {
            commentList = new ArrayList<>();
            totalCount = 0;
        }
        commentList.add(0, commentBean);
        totalCount++;
        notifyDataSetChanged();
    }

    public void removeComment(FlatCommentBean bean) {
        if (bean == null) {
            return;
        }
        // A counter drops only when remove actually found the bean. A bean in neither list changes
        // nothing but still triggers a redraw.
        if (!CollectionUtils.isEmpty(commentList) && commentList.remove(bean)) {
            totalCount--;
        }
        if (!CollectionUtils.isEmpty(hotList) && hotList.remove(bean)) {
            hotCount--;
        }
        notifyDataSetChanged();
    }

    public void removeCommentById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Only the first matching id is removed from each list. The break right after remove ends
        // the for-each loop before its iterator sees the changed list and throws
        // ConcurrentModificationException.
        for (FlatCommentBean bean : hotList != null ? hotList : new ArrayList<FlatCommentBean>()) {
            if (bean.getId().equals(id)) {
                hotList.remove(bean);
                hotCount--;
                break;
            }
        }

        for (FlatCommentBean bean : commentList != null ? commentList : new ArrayList<FlatCommentBean>()) {
            if (bean.getId().equals(id)) {
                commentList.remove(bean);
                totalCount--;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        View view;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        /**
         * Position 0 shows the first title with hotCount when hot comments exist, and otherwise
         * the second title with totalCount. The header at hotCount + 1 shows the second title with
         * totalCount.
         */
        public void bind(int position) {
            if (position == 0) {
                if (hotCount > 0) {
                    ((CommentSectionItem) view).setData("精彩评论", "" + hotCount);
                } else {
                    ((CommentSectionItem) view).setData("全部评论", "" + totalCount);
                }
            } else if (hotCount > 0 && position == hotCount + 1) {
                ((CommentSectionItem) view).setData("全部评论", "" + totalCount);
            }

        }

    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        View view;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        /**
         * Positions 1 to hotCount read hotList at position - 1. With no hot comments the only
         * header is at 0, so commentList is read at position - 1. Otherwise two headers and the
         * hot rows come first, so with hotCount 3, position 5 reads commentList index 0. The
         * footer shows only under the last hot comment when both sections exist, and the divider
         * is hidden on the first row of each section. The context must implement
         * FlatComicCommentItem.ItemClickListener, or the cast throws.
         */
        public void bind(int position) {
            FlatCommentBean data;
            if (position < hotCount + 1) {
                data = hotList.get(position - 1);
            } else if (hotCount == 0) {
                //热评0，全部从0开始
                data = commentList.get(position - 1);
            } else {
                data = commentList.get(position - hotCount - 2);
            }
            if (view instanceof FlatComicCommentItem) {
                ((FlatComicCommentItem) view).setData(data);
                ((FlatComicCommentItem) view).setItemClickListener((FlatComicCommentItem.ItemClickListener) context);
            }

            //有精彩评论
            ((FlatComicCommentItem) view).setFooterVisibility(position == hotCount && getSectionCount() > 1);
            ((FlatComicCommentItem) view).setLineVisibility(!(position == 1 || (hotCount > 0 && position == hotCount + 2)));
        }
    }
}
