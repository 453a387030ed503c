/*
 * Adapts two lists of comment data to a pinned-header sectioned list. One section is a highlighted
 * section whose single row is one FlatWofulCommentsView holding all top comments. The other has
 * one FlatCommentItem row per regular comment. A section exists only when its list is non-empty,
 * so when one list is empty the remaining list becomes section 0. setData swaps in both lists with
 * their total counts and refreshes, and each header shows a title chosen by commentType plus the
 * short-formatted count.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.PinnedHeaderListView;
import com.iqiyi.acg.commentcomponent.widget.CommentSectionItem;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatWofulCommentsView;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

public class CommentSectionAdapter extends PinnedHeaderListView.SectionedBaseAdapter {

    private Context context;
    private List<CommentDetailModel.ContentListBean> topComments;
    private int topCount;//精彩评论总数
    private List<CommentDetailModel.ContentListBean> comments;
    private int commentCount;//评论总数
    private CommentActionListener listener;
    @StringRes
    private int allTitleRes;
    @StringRes
    private int wonderfulTitleRes;
    /**
     * Only stored and returned by isExpanded; the adapter passes itself to each
     * FlatWofulCommentsView it creates.
     */
    private boolean expanded = false;
    // 10 shows comment titles, any other value shows reply titles
    private int commentType = 10;

    /**
     * Titles are resolved here so headers have valid string resources even before setCommentType
     * is called.
     */
    public CommentSectionAdapter(Context context) {
        this.context = context;
        updateTitles();
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Counts the non-empty lists, giving 0, 1 or 2; the other methods re-derive the section layout
     * from this value on every call instead of storing it.
     */
    @Override
    public int getSectionCount() {
        int sectionCount = 0;
        if (topComments != null && topComments.size() > 0)
            sectionCount++;
        if (comments != null && comments.size() > 0)
            sectionCount++;
        return sectionCount;
    }

    /**
     * With only top comments the section has one row, since all of them render inside a single
     * view; otherwise the regular section has comments.size() rows. Example: 3 top and 8 regular
     * comments give 1 row in section 0 and 8 rows in section 1.
     */
    @Override
    public int getItemCount(int section) {
        if (getSectionCount() == 0)
            return 0;
        if (getSectionCount() == 1) {
            if (topComments != null && topComments.size() > 0)
                return 1;
            else
                return comments.size();
        }
        if (getSectionCount() == 2) {
            if (section == 0)
                return 1;
            if (section == 1)
                return comments.size();
        }

        return 0;
    }

    /**
     * Indexes the regular comment list by position whatever the section, and returns null when
     * that list is null or empty.
     */
    @Override
    public Object getItemInSection(int section, int position) {
        if (comments != null && comments.size() != 0) {
            return comments.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId2(int section, int position) {
        return 0;
    }

    /**
     * Section 0 holds the top-comments view when top comments exist, otherwise regular comment
     * rows; section 1 holds only regular comments. A recycled view is reused only when it has the
     * needed class, and the binding below runs for both new and reused views.
     */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (section == 0) {//第0个区
            if (getSectionCount() == 0) {
                return null;
            }
            if (getSectionCount() == 1) {//一个：精彩 或者 其他
                if (topComments != null && topComments.size() > 0) {
                    if (convertView == null || !(convertView instanceof FlatWofulCommentsView)) {
                        convertView = new FlatWofulCommentsView(context, this);
                        if (listener != null)
                            ((FlatWofulCommentsView) convertView).setOnFlatCommentItemListener(listener);
                    }
                } else {
                    if (convertView == null || !(convertView instanceof FlatCommentItem)) {
                        convertView = new FlatCommentItem(context);
                        ((FlatCommentItem) convertView).setData(comments.get(position));
                        if (listener != null)
                            ((FlatCommentItem) convertView).setOnFlatCommentItemListener(listener);
                    }
                }
            } else if (getSectionCount() == 2) {//两个、精彩
                if (convertView == null || !(convertView instanceof FlatWofulCommentsView)) {
                    convertView = new FlatWofulCommentsView(context, this);
                    if (listener != null)
                        ((FlatWofulCommentsView) convertView).setOnFlatCommentItemListener(listener);
                }
            }
        } else if (section == 1) {//第1个区
            if (convertView == null || !(convertView instanceof FlatCommentItem)) {
                convertView = new FlatCommentItem(context);
                if (listener != null)
                    ((FlatCommentItem) convertView).setOnFlatCommentItemListener(listener);
                ((FlatCommentItem) convertView).setData(comments.get(position));
            }
        }
        // Binding runs after creation so recycled views also get current data and the listener;
        // the divider line is hidden on the row at position 0.
        if (convertView instanceof FlatCommentItem) {
            if (listener != null)
                ((FlatCommentItem) convertView).setOnFlatCommentItemListener(listener);
            ((FlatCommentItem) convertView).setData(comments.get(position));
            ((FlatCommentItem) convertView).setLineVisible(position == 0 ? View.GONE : View.VISIBLE);
        } else if (convertView instanceof FlatWofulCommentsView) {
            if (listener != null)
                ((FlatWofulCommentsView) convertView).setOnFlatCommentItemListener(listener);
            ((FlatWofulCommentsView) convertView).setData(topComments, topCount);
        }

        return convertView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Headers follow the same section layout: section 0 gets the top-comment title with topCount
     * unless top comments are absent, in which case it shows the all-comments title with
     * commentCount.
     */
    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        // Any non-null recycled header is treated as a CommentSectionItem.
        if (convertView == null) {
            convertView = new CommentSectionItem(context);
        }
        if (section == 0) {
            if (getSectionCount() == 1) {
                if (topComments != null && topComments.size() > 0) {
                    ((CommentSectionItem) convertView).setData(wonderfulTitleRes,
                            NumberFormatter.formatCountShort(topCount));//精彩
                } else {
                    ((CommentSectionItem) convertView).setData(allTitleRes,
                            NumberFormatter.formatCountShort(commentCount));//全部
                }
            } else {
                ((CommentSectionItem) convertView).setData(wonderfulTitleRes,
                        NumberFormatter.formatCountShort(topCount));
            }
        } else {
            ((CommentSectionItem) convertView).setData(allTitleRes,
                    NumberFormatter.formatCountShort(commentCount));
        }

        return convertView;
    }

    /**
     * The title fields change at once, but headers already on screen keep the old titles until
     * they are bound again, for example after setData.
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
        updateTitles();
    }

    /**
     * The counts are totals shown in the headers and may differ from the list sizes; they don't
     * affect row counts.
     */
    public void setData(List<CommentDetailModel.ContentListBean> topComments, int topCount, List<CommentDetailModel.ContentListBean> comments, int commentCount) {
        this.topComments = topComments;
        this.topCount = topCount;
        this.comments = comments;
        this.commentCount = commentCount;
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Sets both header titles together so they always match the same comment type.
     */
    private void updateTitles() {
        if (commentType == 10) {
            allTitleRes = R.string.all_comment;
            wonderfulTitleRes = R.string.wonderful_comment;
        } else {
            allTitleRes = R.string.all_reply;
            wonderfulTitleRes = R.string.wonderful_reply;
        }
    }
}
