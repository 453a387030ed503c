/*
 * Turns the preview's LongFeedItemData list into rows of four kinds. getItemViewType picks the
 * kind and onCreateViewHolder builds the view: 3 is the header at position 0, 4 is the
 * topic-and-tag row at the last position when hasTopicTag is set, 1 is a String item and 2 is any
 * other item. onBindViewHolder dispatches on the concrete view class, not the type number. For
 * image rows it also passes the face-focus flag and whether the list holds at most one image, then
 * notifies the OnImageBoundListener. setItems and setShowFaceFocus rebind everything, but
 * setHasTopicTag does not, so callers set it before setItems.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class LongFeedPreAdapter extends RecyclerView.Adapter {

    List<LongFeedItemData> items;
    private Context context;
    private OnImageBoundListener listener;
    /**
     * When true, the last position is rendered as the topic-and-tag row instead of by its data
     * type.
     */
    boolean hasTopicTag = false;
    boolean showFaceFocus = false; // 人脸对焦开关

    class PreViewHolder extends RecyclerView.ViewHolder {

        public PreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public LongFeedPreAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<LongFeedItemData> items) {
        // The caller's list itself is kept, so the activity's feedItems and this adapter share one
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setHasTopicTag(boolean hasTopicTag) {
        this.hasTopicTag = hasTopicTag;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even though its placeholder holds a String that would
        // otherwise map to the text type.
        if (position == 0) {
            return 3;
        }
        if (items!= null && position < items.size()) {
            if (hasTopicTag && position == items.size() - 1) {
                return 4;
            }
            // Example: items ["", "hello", ImageItem, Pair] with hasTopicTag set give the types 3,
            // 1, 2, 4.
            return items.get(position).data instanceof String ? 1 : 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof LongFeedPreTextItemView) {
            ((LongFeedPreTextItemView) view).setData(position, items.get(position));
        } else if (view instanceof LongFeedPreImageItemView) {
            // Counted again on every bind. A list with zero or one image passes true, which
            // FrameDrawer receives as isSingleImage.
            int imageCount = getImageCount();
            ((LongFeedPreImageItemView) view).setData(position, items.get(position), showFaceFocus, imageCount <= 1);
            if (listener != null) {
                listener.onImageBound(items.get(position));
            }
        } else if (view instanceof LongFeedPreTopicAndTagItemView) {
            ((LongFeedPreTopicAndTagItemView) view).setData(position, items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = new LongFeedPreTextItemView(context);
        } else if (viewType == 2) {
            view = new LongFeedPreImageItemView(context);
        } else if (viewType == 3) {
            view = new LongFeedPreTitleItemView(context);
        } else if (viewType == 4) {
            view = new LongFeedPreTopicAndTagItemView(context);
        }
        // Every row spans the full list width and wraps its content height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new PreViewHolder(view);
    }

    public void setOnImageBoundListener(OnImageBoundListener listener) {
        this.listener = listener;
    }

    interface OnImageBoundListener {
        void onImageBound(LongFeedItemData imageItem);
    }

    /**
     * Counts only entries whose data is an ImageItem; the header, text and topic rows are not
     * counted.
     */
    public int getImageCount() {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (LongFeedItemData bean : items) {
            if (bean != null && bean.data instanceof ImageItem) {
                count++;
            }
        }
        return count;
    }

    /**
     * 人脸开关是否打开了
     */
    public void setShowFaceFocus(boolean show) {
        // A full rebind is needed so that every visible image view receives the new flag and
        // redraws its overlay.
        showFaceFocus = show;
        notifyDataSetChanged();
    }
}
