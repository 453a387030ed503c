/*
 * Grid adapter for a user's comics, with view type 1 for comic cards and type 2 for a single
 * trailing footer. The list grows through appendItems or replaceItems. A footer row is added only
 * once the data count exceeds the threshold the activity sets, and its look follows footerLoading.
 * Card and cover sizes come from the width passed in, and the height is computed on the first
 * onCreateViewHolder call and reused. Static helpers give the activity width, height and margin
 * figures for its decoration and footer threshold, and card clicks are reported through
 * ClickTracker before the comic detail opens.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.RPageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.ComicList;

import java.util.ArrayList;
import java.util.List;

public class AuthorCompositionsAdapter extends RecyclerView.Adapter {
    /**
     * Receives click reports; when null, trackClick does nothing.
     */
    private ClickTracker tracker;
    /**
     * Any value up to 0, including this -1 default, keeps the footer off; see hasFooter.
     */
    private int footerThreshold = -1;
    private int itemWidth;
    private List<ComicList.Comic> items;
    /**
     * Both heights stay -1 until the first onCreateViewHolder computes them.
     */
    private int itemHeight = -1;
    private int imageHeight = -1;
    /**
     * True once the last page has loaded; the footer is then bound with setLoading(false).
     */
    private boolean footerLoading = false;
    public AuthorCompositionsAdapter(int itemWidth, ClickTracker tracker) {
        this.tracker = tracker;
        items = new ArrayList<>();
        this.itemWidth = itemWidth;
    }

    public static int computeItemWidth(Context context) {
        // Screen width minus 10 dp (density*2*5), then minus both horizontal paddings, split over
        // 3 columns and rounded up: 1080 px at density 3 gives 1050, and with 30 px padding per
        // side (990)/3 = 330.
        double screenWidth = ScreenUtils2.getScreenWidth(context) - context.getResources().getDisplayMetrics().density*2*5;
        double padding = context.getResources().getDimensionPixelSize(R.dimen.personal_center_composition_padding_horizontal)*2;
        return (int)Math.ceil((screenWidth - padding)/3);
    }

    public static int computeImageHeight(Context context) {
        // About four thirds of the width, e.g. 330 * 1.3333 = 439.99, truncated to 439.
        return (int)(computeItemWidth(context)*1.3333);
    }

    public synchronized void appendItems(List<ComicList.Comic> items) {
        this.items.addAll(items);
        // The inserted range starts at the old size: 10 items plus 5 appended notifies positions
        // 10 to 14.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public synchronized void replaceItems(List<ComicList.Comic> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setFooterThreshold(int threshold) {
        footerThreshold = threshold;
    }

    @Override
    public synchronized int getItemCount() {
        // The footer, when present, is one extra row after the data.
        if (hasFooter()) return getDataCount() + 1;
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter()) {
            // Only the last position is the footer, e.g. 13 items plus footer give 14 positions
            // and only position 13 is type 2.
            if (position < getItemCount() -1) {
                return 1;
            }
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // Type 1 positions always lie below the data count, so this index is in range.
            final ComicList.Comic comic = items.get(position);
            CompositionViewHolder compositionViewHolder = (CompositionViewHolder) holder;
            compositionViewHolder.cover.setImageURI(comic.pic);
            compositionViewHolder.nameView.setText(comic.title);
            compositionViewHolder.typeTag.setText("漫画");
            if (!TextUtils.isEmpty(comic.prompt)) {
                compositionViewHolder.briefView.setText(comic.prompt);
            }
            // Reports block 2100102 with the clicked view's page source, then opens the comic
            // detail by id.
            compositionViewHolder.bindClick(v -> {
                trackClick("2100102", "clickcomic", RPageUtils.getRPageSource(v));
                PersonalCenterRouter.openComicDetailById(compositionViewHolder.cover.getContext(), comic.comicId);
            });
        } else if (getItemViewType(position) == 2) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // Inverted on purpose of the flag's meaning here: footerLoading true (end reached)
            // shows the footer as not loading.
            viewHolder.setLoading(!isFooterLoading());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Computed once and cached: the cover is 1.36 times the width, e.g. 330 gives 448, plus
        // the title and description heights and margins from dimens.
        if (itemHeight < 0) {
            imageHeight = (int)(itemWidth*1.36);
            Resources resources = parent.getContext().getResources();
            itemHeight = imageHeight + resources.getDimensionPixelSize(R.dimen.author_composition_item_title_height)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_desc_height)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_top)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_bottom);
        }
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_center_composition_item, parent, false);
            // inflate with a parent builds layout params from the RecyclerView's layout manager,
            // which is what this cast expects.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            itemView.setLayoutParams(lp);
            CompositionViewHolder viewHolder = new CompositionViewHolder(itemView);
            // The cover's existing params object is resized in place; the cast expects the cover
            // to sit in a RelativeLayout.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewHolder.cover.getLayoutParams();
            lp2.width = itemWidth;
            lp2.height = imageHeight;
            return viewHolder;
        } else if (viewType == 2) {
            PersonalListFooterView footerView = new PersonalListFooterView(parent.getContext());
            return new FooterViewHolder(footerView);
        }
        // Unknown view types yield null.
        return null;
    }

    private boolean hasFooter() {
        // Needs a positive threshold and more data than it, e.g. threshold 12 needs 13 items
        // before the footer shows.
        return footerThreshold > 0 && getDataCount() > footerThreshold;
    }

    public static int dpToPx(Context context) {
        return ScreenUtils2.dp2px(context, 0.0F);
    }

    public synchronized void setFooterLoading(boolean footerLoading) {
        this.footerLoading = footerLoading;
        // A full refresh rebinds the footer row with the new state.
        notifyDataSetChanged();
    }

    public synchronized boolean isFooterLoading() {
        return footerLoading;
    }

    public static int getItemMargin(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 5 dp rounded up, e.g. density 2.75 gives 13.75, so 14 px.
        return (int) Math.ceil(5*density);
    }

    public synchronized int getDataCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private PersonalListFooterView footerView;
        public FooterViewHolder(PersonalListFooterView itemView) {
            super(itemView);
            footerView = itemView;
        }

        public void setLoading(boolean loading) {
            footerView.setLoading(loading);
        }
    }

    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView nameView;
        private TextView typeTag;
        private TextView briefView;
        public CompositionViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.composition_cover);
            typeTag = itemView.findViewById(R.id.type_tag);
            nameView = itemView.findViewById(R.id.composition_name);
            briefView = itemView.findViewById(R.id.composition_brief);
        }
        public void bindClick(android.view.View.OnClickListener clickListener) {
            itemView.setClickable(true);
            itemView.setOnClickListener(clickListener);
        }
    }

    public void trackClick(String block, String rseat, String immediate) {
        if (tracker != null) {
            // Action and rpage are fixed, the fifth argument is null, and immediate fills the
            // feedid slot.
            tracker.track("click", "usercenter", block, rseat, null, immediate);
        }
    }
    public interface ClickTracker {
        void track(String action, String rpage, String block, String rseat, String paopaov, String feedid);
    }

    /**
     * Adds computeImageHeight to the same title and description dimens used in onCreateViewHolder;
     * the activity uses it to count rows per screen.
     */
    public static int computeItemTotalHeight(Context context) {
        return computeImageHeight(context)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_height)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_desc_height)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_top)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_bottom);
    }
}
