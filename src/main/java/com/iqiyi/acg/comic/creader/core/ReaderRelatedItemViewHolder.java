/*
 * Holds one related recommendation card. The constructor computes the cover dimensions from the
 * screen width. bind sizes and loads the cover, fills the title (with a fallback), the author and
 * a short like count, and wires three tap handlers to RelatedItemListener. The listener is read
 * when a tap happens, so setListener can be called before or after bind.
 */
package com.iqiyi.acg.comic.creader.core;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

public class ReaderRelatedItemViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView cover;
    private TextView titleView;
    private ViewGroup authorContainer;
    private TextView authorName;
    private View likeButton;
    private TextView likeCount;

    /**
     * -1 means "not computed yet"; every new holder computes both values in its constructor.
     */
    private int coverWidth = -1;
    private int coverHeight = -1;

    public ReaderRelatedItemViewHolder(View view) {
        super(view);

        cover = view.findViewById(R.id.feed_cover);
        titleView = view.findViewById(R.id.title);

        LinearLayout srcContainer = view.findViewById(R.id.feed_src_container);
        ImageView srcIcon = view.findViewById(R.id.src_img);
        TextView srcDesc = view.findViewById(R.id.src_desc);

        authorContainer = view.findViewById(R.id.author_container);
        SimpleDraweeView authorAvatar = view.findViewById(R.id.author_avatar);
        ImageView authorVip = view.findViewById(R.id.author_vip);
        authorName = view.findViewById(R.id.author_name);

        likeButton = view.findViewById(R.id.like_btn);
        likeCount = view.findViewById(R.id.like_count);

        if(coverWidth < 0) {
            int cardWidth = DensityUtil.getScreenWidth(view.getContext());
            // Half of the screen width after subtracting two margins. For a 1080 px screen and a
            // 30 px margin the width is 510; with a 15 px padding coverHeight becomes 510 - 30 =
            // 480.
            coverWidth = (cardWidth - view.getResources().getDimensionPixelSize(R.dimen.reader_recommend_feed_content_margin) * 2) / 2;
        }
        if(coverHeight < 1) {
            coverHeight = coverWidth - view.getResources().getDimensionPixelSize(R.dimen.reader_recommend_feed_item_padding) * 2;
        }

    }

    private void setCoverSize(int width, int height) {
        // The cast requires the cover's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cover.getLayoutParams();
        lp.width = width;
        lp.height = height;
        cover.setLayoutParams(lp);
    }

    public void bind(@Nullable RelatedRecommendBean item, int position){
        if(item == null) {
            return;
        }
        bindCover(item);

        if(TextUtils.isEmpty(item.title)) {
            // An empty or null title is replaced by the literal "标题".
            titleView.setText("标题");
        } else {
            titleView.setText(item.title);
        }

        authorName.setText(item.author);
        // NumberFormatter.formatCountShort turns the raw count into short display text.
        setLikeCount(item.likeCount, false);

        // The handlers are installed again on every bind, so each lambda captures the item
        // currently shown.
        itemView.setClickable(true);
        itemView.setOnClickListener(v -> {
            if(listener != null) {
                listener.onItemClick("" + item.getId());
            }
        });
        authorContainer.setOnClickListener(v -> {
            if(listener != null) {
                listener.onAuthorClick("");
            }
        });
        likeButton.setOnClickListener(v -> {
            if(listener != null) {
                listener.onAction("", "", false);
            }
        });
    }

    private void setLikeCount(long count, boolean selected) {
        likeCount.setText(NumberFormatter.formatCountShort(count));
    }

    public void bindCover(RelatedRecommendBean item) {
        if(item == null) {
            return;
        }
        // The cover width equals the precomputed coverHeight, and the height keeps a 507:669
        // ratio. For 480 that gives 480 * 669 / 507 = 633 after integer truncation; multiplying
        // before dividing keeps the precision.
        int targetCoverWidth = coverHeight;
        int targetCoverHeight = targetCoverWidth * 669 / 507;

        setCoverSize(targetCoverWidth, targetCoverHeight);
        cover.setImageURI(item.image);
    }

    /**
     * Callbacks for tapping a card, a like-button action and tapping the author area.
     */
    public interface RelatedItemListener{
        void onItemClick(String itemId);
        void onAction(String action, String platform, boolean value);
        void onAuthorClick(String authorId);
    }

    private RelatedItemListener listener;

    public void setListener(RelatedItemListener listener) {
        this.listener = listener;
    }
}
