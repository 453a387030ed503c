/*
 * Binds one collected-comic tile with cover, status tag, video badge, title and read progress, and
 * handles multi-select in edit mode. Selection is stored on each wrapper bean and mirrored in a
 * HashSet supplied by the owner, so the owner can read what is selected. An optional
 * ComicSelectionListener receives tile clicks, selection changes and a show pingback on every
 * bind. The editing and all-selected flags are plain state set by the owner; binding reads only
 * the editing flag.
 */
package com.iqiyi.acg.collectioncomponent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.util.TextFormatter;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.baseutils.BookTypeUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUrlHelper;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.dataloader.beans.purecomic.comic.StarComicWrapperBean;

import java.util.HashSet;

import me.drakeet.multitype.ItemViewBinder;

public class StarComicItemViewBinder extends ItemViewBinder<StarComicWrapperBean, StarComicItemViewBinder.ComicViewHolder> {

    /**
     * Read during binding only; the owner must rebind after setEditing for tiles to show or hide
     * the selection overlay.
     */
    private boolean isEditing = false;
    /**
     * Stored and returned for the owner; nothing in this binder reads it.
     */
    private boolean isAllSelected = false;

    /**
     * Shared with the owner through the constructor; toggleSelection adds and removes beans here.
     */
    public final HashSet<StarComicWrapperBean> selectedBeans;
    private ComicSelectionListener mListener;

    public StarComicItemViewBinder(HashSet<StarComicWrapperBean> selectedBeans) {
        this.selectedBeans = selectedBeans;
    }

    private boolean comicIsInnerBook(StarComicBean starComicBean) {
        return starComicBean.getIsInnerBook() == 1;
    }

    /**
     * True when availableStatus is anything but 1; this selects the off-shelf tag.
     */
    private boolean comicOnlineStatus(StarComicBean starComicBean) {
        return starComicBean.getAvailableStatus() != 1;
    }

    private boolean comicUpdateStatus(StarComicBean starComicBean) {
        // Example: a locally stored last chapter order of 10 against a latest of 12 makes this
        // true, which shows the NEW tag.
        return starComicBean.getLastUpdateChapterOrderLocal() != starComicBean.getLastChapterOrder();
    }

    private String getStarComicReadProgress(@NonNull StarComicWrapperBean starComicItem, StarComicBean starComicBean) {
        // With history at chapter 12 and 30 chapters this gives "12话/30话"; without history it
        // gives "未看/30话".
        return (starComicItem.getReadHistoryBean() != null ? starComicItem.getReadHistoryBean().getChapterOrder() + "话" : "未看") + "/" + starComicBean.getLastChapterOrder() + "话";
    }

    private boolean isCanShowTag(StarComicBean starComicBean) {
        return comicUpdateStatus(starComicBean) || comicOnlineStatus(starComicBean) || starComicBean.getIsInnerBook() == 1;
    }

    /**
     * Tags follow a fixed priority: inner book shows 推荐, else a chapter update shows NEW, else
     * off-shelf shows 已下架. An inner book that also has an update shows only 推荐.
     */
    private void updateComicStatusTag(@NonNull ComicViewHolder holder, StarComicBean starComicBean) {
        LogUtils2.log("starComicBean is InnerBook : " + starComicBean.getIsInnerBook() + " isCanShow: " + isCanShowTag(starComicBean) + " name is: " + starComicBean.getName());
        if (!isCanShowTag(starComicBean)) {
            holder.statusTag.setVisibility(View.GONE);
            return;
        }
        holder.statusTag.setVisibility(View.VISIBLE);
        LogUtils2.log("starComicBean is InnerBook : " + starComicBean.getIsInnerBook());
        if (comicIsInnerBook(starComicBean)) {
            holder.statusTag.setText("推荐");
            holder.statusTag.setSolidColor(holder.itemView.getContext().getResources().getColor(R.color.color_ff6236ff));
        } else if (comicUpdateStatus(starComicBean)) {
            holder.statusTag.setText("NEW");
            holder.statusTag.setSolidColor(holder.itemView.getContext().getResources().getColor(R.color.color_fffc4c4c));
        } else if (comicOnlineStatus(starComicBean)) {
            holder.statusTag.setText("已下架");
            holder.statusTag.setSolidColor(holder.itemView.getContext().getResources().getColor(R.color.color_ffbababa));
        } else {
            holder.statusTag.setVisibility(View.GONE);
        }
    }

    public HashSet<StarComicWrapperBean> getSelectedBeans() {
        return selectedBeans;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    public interface ComicSelectionListener {
        void onItemClick(int position, StarComicWrapperBean starComicBean);
        void onComicSelected();
        void uploadShowPingback(String s, StarComicBean starComicBean);
    }

    public void setChaseListAdapterListener(ComicSelectionListener starListAdapterListener) {
        this.mListener = starListAdapterListener;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    @Override
    protected void onBindViewHolder(@NonNull ComicViewHolder holder, @NonNull StarComicWrapperBean item) {
        if (mListener != null) {
            // Fires on every bind, rebinds included, and before the null check, so hidden tiles
            // also report; the position is sent as a string.
            mListener.uploadShowPingback(holder.getAdapterPosition() + "", item.getStarComicBean());
        }
        StarComicBean starComicBean = item.getStarComicBean();
        // Stored before the null check so the holder's click handlers always act on the item last
        // bound.
        holder.wrapperBean = item;
        // A null bean hides the tile so the holder's old views cannot be seen or clicked.
        if (starComicBean == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // Comics get the _330_440 cover size and other book types _440_608; the video badge below
        // uses the same test and shows only for non-comics.
        String imageSuffix = BookTypeUtils.getBookType(starComicBean.getBookId()) == BookTypeUtils.TYPE_COMIC ? "_330_440" : "_440_608";
        holder.coverImage.setImageURI(ImageUrlHelper.getInstance().getCoverUrl(starComicBean.getBookId(), starComicBean.getImage(), imageSuffix));
        updateComicStatusTag(holder, starComicBean);
        holder.videoTag.setVisibility(BookTypeUtils.getBookType(starComicBean.getBookId()) == BookTypeUtils.TYPE_COMIC ? View.GONE : View.VISIBLE);
        holder.shadowCover.setVisibility(View.GONE);
        holder.titleText.setText(TextFormatter.format(starComicBean.getName()));
        holder.progressText.setText(getStarComicReadProgress(item, starComicBean));
        if (isEditing) {  // 编辑状态，显示选择框。
            holder.shadowCover.setVisibility(View.VISIBLE);
            // The mark reflects the bean's own flag, which toggleSelection keeps in step with
            // selectedBeans.
            holder.selectMark.setSelected(item.isSelected());
        } else {
            holder.shadowCover.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ComicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ComicViewHolder(inflater.inflate(R.layout.item_list_star_bookshelf, parent, false));
    }

    /**
     * Listeners are set once in the constructor and read wrapperBean at click time, so they follow
     * whatever item the holder was last bound to.
     */
    class ComicViewHolder extends RecyclerView.ViewHolder {
        private CardView coverCard;
        private CommonCoverDraweeView coverImage;
        private ImageView videoTag;
        private AcgTagView statusTag;
        private RelativeLayout shadowCover;
        private ImageView selectMark;
        private TextView titleText;
        private TextView progressText;
        private StarComicWrapperBean wrapperBean;

        public ComicViewHolder(View view) {
            super(view);
            coverCard = view.findViewById(R.id.card_comic_cover);
            coverImage = view.findViewById(R.id.img_comic_cover);
            statusTag = view.findViewById(R.id.tag_comic_type);
            videoTag = view.findViewById(R.id.img_video_tag);
            shadowCover = view.findViewById(R.id.rl_comic_shadow_cover);
            selectMark = view.findViewById(R.id.selectmark_item_star_bookshelf);
            titleText = view.findViewById(R.id.tv_title);
            progressText = view.findViewById(R.id.tv_star_read_progress);
            coverCard.setOnClickListener(v -> {
                if (mListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is
                    // no longer attached to a position.
                    mListener.onItemClick(getAdapterPosition(), wrapperBean);
                }
            });
            // The overlay and the mark toggle the same selection.
            shadowCover.setOnClickListener(v -> toggleSelection());
            selectMark.setOnClickListener(v -> toggleSelection());
        }

        /**
         * The mark is set from the negated old state before the bean flips, and set membership
         * follows the new state. The listener is told last, so it sees the updated set size.
         * Example: an unselected bean becomes selected, is added to the set, and the logged size
         * grows by one.
         */
        private void toggleSelection() {
            selectMark.setSelected(!wrapperBean.isSelected());
            wrapperBean.setSelected(!wrapperBean.isSelected());
            if (wrapperBean.isSelected()) {
                getSelectedBeans().add(wrapperBean);
            } else {
                getSelectedBeans().remove(wrapperBean);
            }
            if (mListener != null) {
                mListener.onComicSelected();
                LogUtils2.log("bookShelf star selected: " + getSelectedBeans().size());
            }
        }
    }
}
