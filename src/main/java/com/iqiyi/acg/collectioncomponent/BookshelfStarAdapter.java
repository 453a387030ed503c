/*
 * Binds each bookshelf favourite wrapper to a cover card in a multitype list, showing cover,
 * title, reading progress, a status tag and, in edit mode, a selection overlay. The selection set
 * comes in through the constructor and each holder's toggle changes it in place, so whoever owns
 * that set sees the selections without a copy. Each holder keeps the last wrapper bound to it, so
 * its click handlers act on the item it shows now. The shared listener hears when an item is
 * shown, when a cover is clicked and when the selection changes.
 */
package com.iqiyi.acg.collectioncomponent;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.utils.TitleFormatter;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.dataloader.beans.purecomic.comic.StarComicWrapperBean;

import java.util.HashSet;

import me.drakeet.multitype.ItemViewBinder;

public class BookshelfStarAdapter extends ItemViewBinder<StarComicWrapperBean, BookshelfStarAdapter.StarViewHolder> {

    private boolean editMode = false;
    private boolean selectAll = false;
    /**
     * This is the instance the caller passed in. toggleSelect adds and removes wrappers here, and
     * getSelectedBeans returns this same reference.
     */
    public final HashSet<StarComicWrapperBean> selectedBeans;
    private OnStarItemListener listener;

    public BookshelfStarAdapter(HashSet<StarComicWrapperBean> selectedBeans) {
        this.selectedBeans = selectedBeans;
    }

    /**
     * True on any difference between the locally recorded last-update order and the latest order,
     * not only when the latest order is higher.
     */
    private boolean hasNewChapter(StarComicBean starComicBean) {
        return starComicBean.getLastUpdateChapterOrderLocal() != starComicBean.getLastChapterOrder();
    }

    private boolean isOffShelf(StarComicBean starComicBean) {
        return starComicBean.getAvailableStatus() != 1;
    }

    private boolean isInnerBook(StarComicBean starComicBean) {
        return starComicBean.getIsInnerBook() == 1;
    }

    /**
     * Decides only whether the tag is visible; updateTagView picks which label wins when more than
     * one condition holds.
     */
    private boolean isTagShown(StarComicBean starComicBean) {
        return hasNewChapter(starComicBean) || isOffShelf(starComicBean) || isInnerBook(starComicBean);
    }

    /**
     * Read only in onBindViewHolder, so items have to be rebound before the overlay appears or
     * disappears.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setListener(OnStarItemListener listener) {
        this.listener = listener;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public HashSet<StarComicWrapperBean> getSelectedBeans() {
        return selectedBeans;
    }

    @NonNull
    @Override
    protected StarViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(R.layout.item_list_star_bookshelf, viewGroup, false);
        return new StarViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull StarViewHolder viewHolder, @NonNull StarComicWrapperBean item) {
        // Reported before the null check, so a wrapper without an inner bean is still reported,
        // with a null bean.
        if (listener != null) {
            listener.onItemShown(viewHolder.getAdapterPosition() + "", item.getStarComicBean());
        }
        StarComicBean starComicBean = item.getStarComicBean();
        if (starComicBean != null) {
            String sizeSuffix;
            // The same code check sets both the cover size and, below, whether the video tag is
            // hidden, so the two always agree for an item.
            if (StatusCodes.resolveCode(starComicBean.getBookId()) == StatusCodes.CODE_2) {
                sizeSuffix = "_330_440";
            } else {
                sizeSuffix = "_440_608";//竖图
            }

            // Stored before any drawing so that the click handlers of this recycled holder act on
            // the bean now shown. When the inner bean is null the else branch below stores it
            // instead.
            viewHolder.wrapperBean = item;

            viewHolder.coverImage.setImageURI(ImageUrlSizer.getInstance().buildSizedUrl(starComicBean.getBookId(), starComicBean.getImage(), sizeSuffix));
            updateTagView(viewHolder, starComicBean);

            viewHolder.videoTag.setVisibility(StatusCodes.resolveCode(starComicBean.getBookId()) == StatusCodes.CODE_2 ? View.GONE : View.VISIBLE);

            viewHolder.shadowCover.setVisibility(View.GONE);
            viewHolder.titleView.setText(TitleFormatter.format(starComicBean.getName()));
            String progressText = getProgressText(item, starComicBean);
            viewHolder.progressView.setText(progressText);

            // In edit mode the overlay is shown and the mark mirrors the wrapper's own selected
            // flag, so a recycled holder never keeps another item's mark. Outside edit mode the
            // mark is left unchanged under the hidden overlay.
            if (editMode) {
                viewHolder.shadowCover.setVisibility(View.VISIBLE);
                viewHolder.selectMark.setSelected(item.isSelected());
            } else {
                viewHolder.shadowCover.setVisibility(View.GONE);
            }
        } else {
            // For a wrapper without a comic bean only the cover and title are cleared; the tag,
            // video tag, progress and overlay are not touched in this branch.
            viewHolder.wrapperBean = item;
            viewHolder.coverImage.setImageURI((String) null);
            viewHolder.titleView.setText("");
        }
    }

    private void updateTagView(@NonNull StarViewHolder viewHolder, StarComicBean bean) {
        Logger2.debugObject("starComicBean is InnerBook : " + bean.getIsInnerBook() + " isCanShow: " + isTagShown(bean) + " name is: "+ bean.getName());
        // Labels follow a fixed priority: inner book first, then new chapter, then off shelf.
        // Example: an inner book that also has a new chapter shows the first label in the first
        // colour.
        if (isTagShown(bean)) {
            viewHolder.tagView.setVisibility(View.VISIBLE);

            Logger2.debugObject("starComicBean is InnerBook : " + bean.getIsInnerBook());

            if (isInnerBook(bean)) {
                viewHolder.tagView.setText("推荐");
                viewHolder.tagView.setSolidColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_ff6236ff));
            } else if (hasNewChapter(bean)) {
                viewHolder.tagView.setText("NEW");
                viewHolder.tagView.setSolidColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_fffc4c4c));
            } else if (isOffShelf(bean)) {
                viewHolder.tagView.setText("已下架");
                viewHolder.tagView.setSolidColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_ffbababa));
            } else {
                viewHolder.tagView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tagView.setVisibility(View.GONE);
        }
    }

    private String getProgressText(@NonNull StarComicWrapperBean item, StarComicBean starComicBean) {
        // Example: a history at chapter order 12 with a latest order of 30 gives "12话/30话"; with
        // no history the same comic gives "未看/30话".
        String progressText = (item.getReadHistoryBean() != null ? item.getReadHistoryBean().getChapterOrder() + "话" : "未看") + "/" + starComicBean.getLastChapterOrder() + "话";
        return progressText;
    }

    /**
     * Callbacks for the host. Positions come from getAdapterPosition, and onItemShown receives the
     * position as a string.
     */
    public interface OnStarItemListener {
        void onCoverClick(int position, StarComicWrapperBean comicWrapperBean);

        void onItemShown(String position, StarComicBean starComicBean);

        void onSelectionChanged();
    }

    class StarViewHolder extends RecyclerView.ViewHolder {

        private CardView coverCard;
        private CommonCoverDraweeView coverImage;
        private AcgTagView tagView;
        private ImageView videoTag;
        private RelativeLayout shadowCover;
        private ImageView selectMark;
        /**
         * Replaced on every bind and read by the cover click and toggleSelect, so it is set before
         * any click on this holder can arrive.
         */
        private StarComicWrapperBean wrapperBean;// 数据源
        private TextView progressView;
        private TextView titleView;

        public StarViewHolder(View itemView) {
            super(itemView);
            this.coverCard = itemView.findViewById(R.id.card_comic_cover);
            this.coverImage = (CommonCoverDraweeView) itemView.findViewById(R.id.img_comic_cover);
            this.tagView = (AcgTagView) itemView.findViewById(R.id.tag_comic_type);
            this.videoTag = (ImageView) itemView.findViewById(R.id.img_video_tag);
            shadowCover = itemView.findViewById(R.id.rl_comic_shadow_cover);
            selectMark = (ImageView) itemView.findViewById(R.id.selectmark_item_star_bookshelf);
            titleView = itemView.findViewById(R.id.tv_title);
            progressView = itemView.findViewById(R.id.tv_star_read_progress);
            // Listeners are attached once per holder and read wrapperBean when the click happens,
            // so binding only has to swap that field.
            coverCard.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCoverClick(getAdapterPosition(), wrapperBean);
                }
            });
            shadowCover.setOnClickListener(v -> {
                toggleSelect();
            });

            selectMark.setOnClickListener(v -> {
                toggleSelect();
            });
        }

        /**
         * Flips the mark from the current flag, then flips the flag, then adds or removes the
         * wrapper according to the new value. Example: an unselected wrapper gets a selected mark,
         * becomes selected and is added to the shared set; a second tap reverses all three.
         */
        private void toggleSelect() {
            selectMark.setSelected(!wrapperBean.isSelected());
            wrapperBean.setSelected(!wrapperBean.isSelected());
            if (wrapperBean.isSelected()) {
                getSelectedBeans().add(wrapperBean);
            } else {
                getSelectedBeans().remove(wrapperBean);
            }
            // The log of the set size sits inside the null check, so nothing is logged when no
            // listener is set.
            if (listener != null) {
                listener.onSelectionChanged();
                Logger2.debugObject("bookShelf star selected: " + getSelectedBeans().size());
            }
        }
    }
}
