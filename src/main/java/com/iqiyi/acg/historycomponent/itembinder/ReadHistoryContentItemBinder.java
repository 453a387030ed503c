/*
 * Binds one read-history entry into a list row, filling the cover, availability tag, video tag,
 * title, and the read and latest chapter numbers. Rows switch between a normal mode that shows the
 * continue-reading area and an editing mode that shows a selection mark. The editing flag is a
 * plain field set from outside, so a row shows a change only when it is bound again. Selection
 * state lives in two places, each item's isSelected flag and the caller-supplied set, and
 * toggleSelection keeps them in step before notifying the listener.
 */
package com.iqiyi.acg.historycomponent.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.text.TextFormatter;
import com.iqiyi.acg.historycomponent.R;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.baseutils.BookTypeUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.commonwidget.tag.AcgTagView;

import java.util.HashSet;

import me.drakeet.multitype.ItemViewBinder;

public class ReadHistoryContentItemBinder extends ItemViewBinder<ReadHistoryItemBean, ReadHistoryContentItemBinder.ContentViewHolder> {
    private boolean isEditing = false;
    private boolean isAllSelected = false;

    private HistoryItemClickListener mListener;

    /**
     * The constructor stores the caller's reference, so every add and remove made by
     * toggleSelection is visible to whoever passed the set in.
     */
    public final HashSet<ReadHistoryItemBean> selectedBeans;

    public ReadHistoryContentItemBinder(HashSet<ReadHistoryItemBean> selectedBeans) {
        this.selectedBeans = selectedBeans;
    }

    public interface HistoryItemClickListener {
        void toReader(int position, ReadHistoryItemBean bean);

        void onComicSelected();

        void uploadPingbackShow(String pos, String bookId);
    }

    public HashSet<ReadHistoryItemBean> getSelectedBeans() {
        return selectedBeans;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public void setHistoryItemClickListener(HistoryItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ContentViewHolder contentViewHolder, @NonNull ReadHistoryItemBean readHistoryItemBean) {
        // Assigned before the null check so the click handlers always act on the bean of the
        // current bind, even when its content is missing.
        contentViewHolder.item = readHistoryItemBean;

        ReadHistoryBean bean = readHistoryItemBean.content;
        // With no content the method returns before any view is touched.
        if (bean == null) {
            return;
        }

        // 设置漫画图片
        contentViewHolder.cover.setImageURI(ImageUtils.format(bean.getImage(), ""));

        // 设置书籍状态标签
        contentViewHolder.tagView.setVisibility(bean.getAvailableStatus() == 1
                ? View.GONE : View.VISIBLE);

        // 设置书籍类型标签
        boolean isVideoBook = BookTypeUtils
                .getBookType(bean.getBookId())
                .equals(BookTypeUtils.VIDEO_BOOK_TYPE);
        // Shown only when the type derived from the book id equals the video type. The tag view
        // set just above works the other way: it is hidden only for availability status 1 and
        // shown for any other status.
        contentViewHolder.videoTag.setVisibility(isVideoBook ? View.VISIBLE : View.GONE);

        // 漫画标题
        contentViewHolder.titleView.setText(TextFormatter.format(bean.getName()));

        // 阅读进度
        contentViewHolder.progressView.setText(TextFormatter.format("" + bean.getLastChapterOrder() + ""));

        // 最新漫画
        contentViewHolder.updateProgressView.setText("" + bean.getChapterOrder() + "");

        // Both views are set on every bind because holders are recycled, so editing mode swaps the
        // continue area for the selection mark each time.
        contentViewHolder.continueLayout.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        contentViewHolder.selectMark.setVisibility(isEditing ? View.VISIBLE : View.GONE);

        // The mark's selected state is refreshed only while editing, since the mark is hidden
        // otherwise.
        if (isEditing) {
            contentViewHolder.selectMark.setSelected(readHistoryItemBean.isSelected);
        }

        // A show pingback is sent on every bind, so a row that scrolls back into view is reported
        // again. The position is sent as a string, for example "3".
        if (mListener != null && bean != null) {
            mListener.uploadPingbackShow("" + contentViewHolder.getAdapterPosition(), bean.getBookId());
        }
    }

    @Override
    @NonNull
    protected ContentViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_list_history_bookshelf, viewGroup, false);
        return new ContentViewHolder(view);
    }

    /**
     * An inner class so its handlers can read the binder's isEditing, mListener and selection set.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * 左侧的选择标志
         */
        private ImageView selectMark;

        /**
         * 封面图
         */
        private CommonCoverDraweeView cover;

        /**
         * 封面的标签
         */
        private AcgTagView tagView;

        /**
         * 封面的视频标签
         */
        private ImageView videoTag;

        /**
         * 漫画标题
         */
        private TextView titleView;

        /**
         * 漫画阅读进度
         */
        private TextView progressView;

        /**
         * 最新漫画进度
         */
        private TextView updateProgressView;

        /**
         * 继续阅读的ui层
         */
        private LinearLayout continueLayout;

        /**
         * 漫画信息的ui层
         */
        private LinearLayout infoLayout;

        /**
         * Replaced on every bind; click handlers read it at click time, so they act on the latest
         * bean.
         */
        ReadHistoryItemBean item;

        public ContentViewHolder(final View itemView) {
            super(itemView);

            selectMark = itemView.findViewById(R.id.selectmark_item_history_bookshelf);
            cover = itemView.findViewById(R.id.book_cover_item_history_bookshelf);
            tagView = itemView.findViewById(R.id.tag_comic);
            videoTag = itemView.findViewById(R.id.img_video_tag);
            titleView = itemView.findViewById(R.id.tv_title);
            progressView = itemView.findViewById(R.id.progress_item_history_bookshelf);
            updateProgressView = itemView.findViewById(R.id.update_progress_item_history_bookshelf);
            continueLayout = itemView.findViewById(R.id.ll_continue);
            infoLayout = itemView.findViewById(R.id.ll_history_info);

            // Ignored while editing, so this area only ever opens the reader.
            continueLayout.setOnClickListener(v -> {
                if (mListener == null || isEditing) return;
                mListener.toReader(getAdapterPosition(), item);
            });

            // Toggles without checking the editing flag; the mark is only visible in editing mode.
            selectMark.setOnClickListener(v -> toggleSelection());
            cover.setOnClickListener(v -> {
                onItemClick();
            });

            infoLayout.setOnClickListener(v -> {
                onItemClick();
            });
        }

        /**
         * Cover and info clicks share this path: they select in editing mode and open the reader
         * otherwise.
         */
        private void onItemClick() {
            if (isEditing) {
                toggleSelection();
            } else {
                if (mListener == null) return;
                mListener.toReader(getAdapterPosition(), item);
            }
        }

        private void toggleSelection() {
            // The view gets the negated flag first. The assignment inside the if then flips the
            // flag and tests its new value. For example, false becomes true, the mark shows as
            // selected, and the item is added to the set.
            selectMark.setSelected(!item.isSelected);
            if (item.isSelected = !item.isSelected) {
                getSelectedBeans().add(item);
            } else {
                getSelectedBeans().remove(item);
            }

            // Called after the set is updated, so the listener can read the new selection size.
            if (mListener != null) {
                mListener.onComicSelected();
                LogUtils2.log("history item content binder: " + getSelectedBeans().size());
            }
        }

    }
}
