/*
 * Binds read history content rows in a multitype RecyclerView list, showing cover, title and
 * chapter progress. In normal mode a tap opens the item through the callback; in edit mode a tap
 * toggles selection. The caller hands in the selection set, and the view holder changes it in
 * place, so the caller sees every selection without copying. The holder is an inner class, so its
 * click handlers read the binder's current listener and editMode at tap time, while the visible
 * switch between modes happens only when rows are rebound after setEditMode.
 */
package com.iqiyi.acg.historycomponent.itembinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.utils.TitleFormatter;
import com.iqiyi.acg.historycomponent.R;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.commonwidget.tag.AcgTagView;

import java.util.HashSet;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 浏览记录内容卡片
 */
public class ReadHistoryEditBinder extends ItemViewBinder<ReadHistoryItemBean,
        ReadHistoryEditBinder.ReadHistoryItemViewHolder> {

    /**
     * Callbacks the host implements: an item opened in normal mode, any selection toggle, and
     * every bind with the row position as text and the book id.
     */
    public interface EditStateCallback {
        void onItemClick(int position, ReadHistoryItemBean item);
        void onSelectionChanged();
        void onItemBound(String pos, String bookId);
    }

    private EditStateCallback listener;
    private boolean editMode = false;
    private boolean selectable = false;
    /**
     * This is the same set instance as the constructor argument; toggles add and remove beans
     * here, so membership follows the bean's equals and hashCode.
     */
    public final HashSet<ReadHistoryItemBean> selectedItems;

    public ReadHistoryEditBinder(HashSet<ReadHistoryItemBean> selectedItems) {
        super();
        this.selectedItems = selectedItems;
    }

    /**
     * Only stores the flag; rows already on screen keep their layout until rebound, though clicks
     * see the new value at once.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setListener(EditStateCallback listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public HashSet<ReadHistoryItemBean> getSelectedItems() {
        return selectedItems;
    }

    @NonNull
    @Override
    protected ReadHistoryItemViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ReadHistoryItemViewHolder(inflater.inflate(R.layout.item_list_history_bookshelf,
                parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ReadHistoryItemViewHolder holder, @NonNull ReadHistoryItemBean item) {
        // Set before the null check so the click handlers always act on the item last bound, even
        // one without content.
        holder.data = item;
        ReadHistoryBean content = item.content;
        if (content == null) {
            return;
        }

        holder.cover.setImageURI(BitmapUtils.readCachedValue(content.getImage(), "_1080_608"));
        // The tag is hidden only when the available status is 1 and shown for every other value.
        holder.tagView.setVisibility(content.getAvailableStatus() == 1 ? View.GONE : View.VISIBLE);
        holder.videoTag.setVisibility(StatusCodes.resolveCode(content.getBookId()).equals(StatusCodes.CODE_2) ? View.GONE : View.VISIBLE);
        holder.titleView.setText(TitleFormatter.format(content.getName()));
        holder.progressView.setText(TitleFormatter.format("更新到 " + content.getLastChapterOrder() + " 话"));
        holder.updateProgressView.setText("续看 " + content.getChapterOrder() + " 话");
        // Edit mode hides the continue row and shows the select mark; the mark's selected state
        // comes from the bean's flag, so rebinding restores it.
        holder.continueLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.selectMark.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            holder.selectMark.setSelected(item.isSelected);
        }

        if (listener != null && content != null) {
            // The position is passed as text by concatenation, for example 3 becomes "3".
            listener.onItemBound(holder.getAdapterPosition() + "", content.getBookId());
        }
    }

    class ReadHistoryItemViewHolder extends RecyclerView.ViewHolder {
        ReadHistoryItemBean data;

        private ImageView selectMark;
        private CommonCoverDraweeView cover;
        private AcgTagView tagView;
        private ImageView videoTag;
        private TextView titleView;
        private TextView progressView;
        private TextView updateProgressView;
        private LinearLayout continueLayout;
        private LinearLayout historyInfoLayout;

        public ReadHistoryItemViewHolder(View itemView) {
            super(itemView);
            selectMark = itemView.findViewById(R.id.selectmark_item_history_bookshelf);
            cover = itemView.findViewById(R.id.book_cover_item_history_bookshelf);
            tagView = itemView.findViewById(R.id.tag_comic);
            videoTag = itemView.findViewById(R.id.img_video_tag);
            titleView = itemView.findViewById(R.id.tv_title);
            progressView = itemView.findViewById(R.id.progress_item_history_bookshelf);
            updateProgressView =
                    itemView.findViewById(R.id.update_progress_item_history_bookshelf);
            continueLayout = itemView.findViewById(R.id.ll_continue);
            historyInfoLayout = itemView.findViewById(R.id.ll_history_info);

            // Handlers are set once per holder and read data and editMode when tapped, so they
            // follow whatever item and mode are current.
            continueLayout.setOnClickListener(view -> {
                if (listener != null && !editMode) {
                    listener.onItemClick(getAdapterPosition(), data);
                }
            });
            // The select mark toggles in either mode, but it is only visible in edit mode.
            selectMark.setOnClickListener(view -> toggleSelection());
            cover.setOnClickListener(view -> handleCoverClick());
            historyInfoLayout.setOnClickListener(view -> handleCoverClick());
        }

        /**
         * Shared by the cover and the info area: toggles selection in edit mode, otherwise reports
         * an item click.
         */
        private void handleCoverClick() {
            if (editMode) toggleSelection();
            else {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), data);
                }
            }
        }

        /**
         * The mark's view state is set to the new value before the flag flips, then the set
         * follows the flag; for example an unselected bean becomes selected and is added. The host
         * hears of the change only when a listener is set.
         */
        private void toggleSelection() {
            selectMark.setSelected(!data.isSelected);
            data.isSelected = !data.isSelected;
            if (data.isSelected) getSelectedItems().add(data);
            else getSelectedItems().remove(data);
            if (listener != null) {
                listener.onSelectionChanged();
                AcgLog.debug("history item content binder: " + getSelectedItems().size());
            }
        }
    }
}
