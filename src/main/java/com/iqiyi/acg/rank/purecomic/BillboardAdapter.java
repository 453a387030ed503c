/*
 * Shows a ranked list of comics in a RecyclerView, one row per element of an internal list that
 * replaceItems or appendItems fills, with each change redrawing every row. Each bind fills the
 * row's cover, title, update count, author, rank badge, rank-change text and up to three tags,
 * then reports the shown item through an optional listener. Tapping a row reports the click
 * through the same listener and then opens the comic detail screen for that comic's id. The tab
 * description given to the constructor appears only in the first row.
 */
package com.iqiyi.acg.rank.purecomic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;

import java.util.ArrayList;
import java.util.List;

public class BillboardAdapter extends RecyclerView.Adapter<BillboardAdapter.PureComicViewHolder> {


    /**
     * Callbacks receive the adapter position and the comic id; onItemShow runs on every bind, so a
     * row that scrolls back into view is reported again.
     */
    public interface ItemListener {
        void onItemShow(int position, long id);
        void onItemClick(int position, long id);
    }

    private ItemListener listener;

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Shown in the brief view of position 0 only; null or empty hides the brief in every row.
     */
    private String tabDesc;

    BillboardAdapter(String tabDesc) {
        this.tabDesc = tabDesc;
    }

    /**
     * The adapter owns this list: addAll copies the element references, so later changes to the
     * caller's list do not reach it.
     */
    private List<PureComicRankListBean.ComicsBean> comics = new ArrayList<>();

    /**
     * Clearing and then appending lets a single notifyDataSetChanged cover both steps; newItems
     * must not be null, since addAll throws on null after the list has already been cleared.
     */
    void replaceItems(List<PureComicRankListBean.ComicsBean> newItems) {
        comics.clear();
        appendItems(newItems);
    }

    /**
     * Items go at the end, but the whole list is redrawn rather than just the inserted range.
     */
    void appendItems(List<PureComicRankListBean.ComicsBean> newItems) {
        comics.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    @NonNull
    @Override
    public PureComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PureComicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_billboard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PureComicViewHolder holder, final int position) {
        // Elements may be null; bind, the click handler and the show callback below all skip a
        // null comic.
        final PureComicRankListBean.ComicsBean comic = comics.get(position);
        holder.bind(comic, position);
        bindClick(holder, comic, position);
        if(listener != null && comic != null) {
            listener.onItemShow(position, comic.id);
        }
    }

    /**
     * The listener captures this bind's comic and position; every bind replaces it, so a recycled
     * row reports the item it shows now.
     */
    private void bindClick(PureComicViewHolder holder, final PureComicRankListBean.ComicsBean comic, final int position) {
        //整个列表item点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(comic == null){
                    return;
                }
                if(listener != null) {
                    listener.onItemClick(position, comic.id);
                }
                // The click is reported before the launch, and the id goes out as a string, e.g.
                // id 12345 becomes "12345" under "comicId".
                Bundle bundle = new Bundle();
                bundle.putString("comicId",String.valueOf(comic.id));
                ActivityLauncher.launch(v.getContext(), "comic_detail", bundle);
            }
        });
    }

    /**
     * Child views are looked up once in the constructor and reused on every bind of this row.
     */
    public class PureComicViewHolder extends RecyclerView.ViewHolder {


        CommonItemCoverView cover;
        TextView name;
        TextView author;
        AcgTagView tag1;
        AcgTagView tag2;
        AcgTagView tag3;
        TextView brief;
        TextView rank;
        TextView rankInfo;
        TextView update;
        private Context context;

        public PureComicViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            cover = (CommonItemCoverView) itemView.findViewById(R.id.im_cover);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            author = (TextView) itemView.findViewById(R.id.tv_author);
            update = (TextView) itemView.findViewById(R.id.tv_update);
            rankInfo = (TextView) itemView.findViewById(R.id.tv_rank_info);
            rank = (TextView) itemView.findViewById(R.id.tv_rank);
            brief = (TextView) itemView.findViewById(R.id.tv_brief);
            tag1 = (AcgTagView) itemView.findViewById(R.id.tv_tag1);
            tag2 = (AcgTagView) itemView.findViewById(R.id.tv_tag2);
            tag3 = (AcgTagView) itemView.findViewById(R.id.tv_tag3);
        }

        /**
         * Splits the comma-joined string and fills the three tag views in order; e.g. "a,b" shows
         * a and b and hides the third. Tags past the third are ignored. INVISIBLE rather than GONE
         * keeps the space in the layout. String.split drops trailing empty strings, so "a," yields
         * one tag.
         */
        private void setTags(String joinTags) {
            if(TextUtils.isEmpty(joinTags)) {
                tag1.setVisibility(View.INVISIBLE);
                tag2.setVisibility(View.INVISIBLE);
                tag3.setVisibility(View.INVISIBLE);
            } else {
                String[] tags = joinTags.split(",");
                if(tags.length > 0) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1.setText(tags[0]);
                } else {
                    tag1.setVisibility(View.INVISIBLE);
                }
                if(tags.length > 1) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2.setText(tags[1]);
                } else {
                    tag2.setVisibility(View.INVISIBLE);
                }
                if(tags.length > 2) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3.setText(tags[2]);
                } else {
                    tag3.setVisibility(View.INVISIBLE);
                }
            }
        }

        private void setAuthor(String authorText) {
            author.setText(authorText);
        }

        private void setCover(String coverUrl) {
            // Passes the cover view both the value BitmapUtils.readCachedValue returns for this
            // url with the "_750_422" key and the raw url.
            cover.setCoverImageUrl(BitmapUtils.readCachedValue(coverUrl, "_750_422"), coverUrl);
        }

        private void setName(String nameText) {
            name.setText(nameText);
        }

        private void setUpdate(String updateText) {
            // The update count is inserted into the home_rank_update_info format string.
            update.setText(context.getResources().getString(R.string.home_rank_update_info, updateText));
        }

        /**
         * A null comic returns at once and leaves every view in the row unchanged.
         */
        public void bind(final PureComicRankListBean.ComicsBean comic, final int position) {
            if(comic == null) {
                return;
            }

            setCover(comic.image_url);
            setName(comic.title);
            setUpdate(comic.newest_item_number + "");
            setAuthor(context.getResources().getString(R.string.home_rank_author, comic.author_name));
            updateRank(position, comic.rank, comic.oldRank);
            setTags(comic.comic_tags);
            // The brief depends on the adapter position, not on comic.rank.
            updateBrief(position);
        }

        private void updateBrief(int position) {
            if(position == 0 && !TextUtils.isEmpty(tabDesc)) {
                brief.setVisibility(View.VISIBLE);
                brief.setText(tabDesc);
            } else {
                brief.setVisibility(View.GONE);
            }
        }

        /**
         * A smaller number is a higher place, so a change is reported as the difference of the two
         * numbers. oldRankNumber 0 means a new entry, shown with the same level 1 as a rise.
         * Example: rank 5, old 8 gives "up 3" at level 1; rank 8, old 5 gives "down 3" at level 2;
         * equal numbers give the stable text with the rank at level 0.
         */
        private void updateRank(int position, int rankNumber, int oldRankNumber) {
            int indicatorLevel;
            if(oldRankNumber == 0) {
                rankInfo.setText(context.getResources().getString(R.string.home_rank_new));
                indicatorLevel = 1;
            } else {
                if(rankNumber > oldRankNumber) { //下降, 序号变大
                    indicatorLevel = 2;
                    rankInfo.setText(context.getResources().getString(R.string.home_rank_down, (rankNumber-oldRankNumber) + ""));
                } else if(rankNumber < oldRankNumber) {  //上升
                    indicatorLevel = 1;
                    rankInfo.setText(context.getResources().getString(R.string.home_rank_up, (oldRankNumber-rankNumber) + ""));
                } else {      //稳定
                    indicatorLevel = 0;
                    rankInfo.setText(context.getResources().getString(R.string.home_rank_stable, rankNumber + ""));
                }
            }
            // Index 2 of getCompoundDrawables is the right drawable, so the layout must give
            // rankInfo one; its level selects the indicator image.
            rankInfo.getCompoundDrawables()[2].setLevel(indicatorLevel);
            // The number shown is position + 1, not comic.rank; e.g. position 0 shows 1.
            rank.setText(context.getResources().getString(R.string.home_rank_position, String.valueOf(position + 1)));
            // The color depends on comic.rank, not on the position: ranks 1 to 3 get one color and
            // higher numbers the other.
            rank.setTextColor(context.getResources().getColor(rankNumber > 3 ? R.color.color_ff00e699 :
                    R.color.color_e61a1a1a));
            // The background's level is the raw rank number, so a level-aware drawable can give
            // each rank its own badge.
            rank.getBackground().setLevel(rankNumber);
        }
    }
}
