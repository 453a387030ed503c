/*
 * Lists a comic's episodes in a RecyclerView, in ascending or reversed order, each row with its
 * order number, title, status icon and selected highlight. setCatalog or setEpisodes stores a copy
 * of the episode list together with the member benefit type. onBindViewHolder maps each adapter
 * position to a list index through toDisplayPosition and hands that index to the row holder.
 * setSelectedEpisode and setAscending redraw only when the value actually changes.
 * findSelectedPosition returns a list index, so a caller that needs an adapter position has to map
 * it through toDisplayPosition first.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReaderCatalogListAdapter extends RecyclerView.Adapter<ReaderCatalogListAdapter.CatalogItemViewHolder> {

    public interface OnCatalogItemClickListener {
        void onItemClick(int position, EpisodeItem episode);
    }

    private LayoutInflater inflater;
    private OnCatalogItemClickListener listener;
    private List<EpisodeItem> episodes;
    private int memberBenefitType;
    private boolean hideStatusIcons;

    /**
     * setSelectedEpisode compares against this value, so passing "-1" before any other id causes
     * no redraw.
     */
    private String selectedEpisodeId = "-1";
    private boolean ascending = true;

    private final Set<String> purchasedEpisodeIds = new HashSet<>();

    /**
     * The episode list stays null until setCatalog or setEpisodes runs; getItemCount reports 0
     * until then.
     */
    ReaderCatalogListAdapter(Activity activity, OnCatalogItemClickListener listener, boolean ascending) {
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.ascending = ascending;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not the episode, so a row keeps its id when the order or
        // the list changes.
        return position;
    }

    /**
     * The flag is stored before setEpisodes calls notifyDataSetChanged, so the redraw uses the new
     * value. A null catalog empties the list but leaves the previous memberBenefitType in place.
     */
    void setCatalog(ComicCatalog catalog, boolean hideStatusIcons) {
        this.hideStatusIcons = hideStatusIcons;
        if(catalog != null){
            this.memberBenefitType = catalog.monthlyMemberBenefitType;
            setEpisodes(catalog.episodeItemList);
        } else {
            setEpisodes(null);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The mapping is its own inverse. With 5 episodes in descending order, position 0 gives index
     * 4 and position 4 gives index 0. A position at or past the count gives 0.
     */
    int toDisplayPosition(int position) {
        if (position >= getItemCount()) {
            return 0;
        }
        return ascending ? position : (episodes.size() - position - 1);
    }

    @Override
    public CatalogItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CatalogItemViewHolder(inflater.inflate(R.layout.creader_view_catalog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CatalogItemViewHolder holder, int position) {
        holder.bind(toDisplayPosition(position));
    }

    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not change the
     * rows. A null argument becomes an empty list instead of null.
     */
    void setEpisodes(List<EpisodeItem> episodes) {
        if (episodes == null) {
            this.episodes = new ArrayList<>();
        } else {
            this.episodes = new ArrayList<>(episodes);
        }
        notifyDataSetChanged();
    }

    /**
     * TextUtils.equals also treats two nulls as equal, so the redraw happens only when the id
     * really changes.
     */
    void setSelectedEpisode(String selectedChapterCid) {
        if(TextUtils.equals(selectedChapterCid, this.selectedEpisodeId)) {
            return;
        }
        this.selectedEpisodeId = selectedChapterCid;
        notifyDataSetChanged();
    }

    /**
     * Returns the index in the list, or -1 when the id is empty, the list is empty or no episode
     * matches. For a descending list, toDisplayPosition(i) turns it into the adapter position.
     */
    int findSelectedPosition() {
        if (!TextUtils.isEmpty(selectedEpisodeId) && !CollectionUtils.isEmpty(episodes)) {
            for (int i = 0; i < episodes.size(); ++i) {
                if (TextUtils.equals(selectedEpisodeId, episodes.get(i).episodeId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    void setAscending(boolean ascending) {
        // XOR is true only when the new value differs from the current one, which avoids needless
        // redraws.
        if (this.ascending ^ ascending) {
            this.ascending = ascending;
            notifyDataSetChanged();
        }
    }

    class CatalogItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView statusIcon;
        TextView titleView;
        TextView chapterTitleView;

        CatalogItemViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.comic_reader_catalog_item_title_container);
            statusIcon = (ImageView) view.findViewById(R.id.comic_reader_catalog_item_status);
            titleView = (TextView) view.findViewById(R.id.comic_reader_catalog_item_title);
            chapterTitleView = (TextView) view.findViewById(R.id.comic_reader_catalog_item_chaptertitle);
        }

        /**
         * position is already a list index, not an adapter position, and the click reports that
         * same index.
         */
        void bind(final int position) {

            final EpisodeItem episode = episodes.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, episode);
                    }
                }
            });
            // Joining with an empty string gives setText text instead of a number.
            titleView.setText("" + episode.episodeOrder);
            chapterTitleView.setText(episode.episodeTitle);
            EpisodeItem currentEpisode = episodes.get(position);
            // -1 hides the status icon; other values are image levels of the status drawable
            int statusIconLevel = 3;
            // Precedence: a purchased episode gets level 0; otherwise authStatus 1 or 2 hides the
            // icon; otherwise memberBenefitType 1, 2 or 3 maps to level 1, 2 or 4; any other type
            // keeps the default of 3.
            if (purchasedEpisodeIds.contains(episode.episodeId)) {
                statusIconLevel = 0;
            } else {
                if (currentEpisode.authStatus == 1 || currentEpisode.authStatus == 2) {
                    statusIconLevel = -1;
                } else {
                    switch (memberBenefitType) {
                        case 1:
                            statusIconLevel = 1;
                            break;
                        case 2:
                            statusIconLevel = 2;
                            break;
                        case 3:
                            statusIconLevel = 4;
                            break;
                        default:
                            break;
                    }
                }
            }
            // hideStatusIcons hides the icon whatever level was chosen.
            if (statusIconLevel >= 0 && !hideStatusIcons) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageLevel(statusIconLevel);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
            // Set on every bind, so a recycled row does not keep the highlight of the episode it
            // showed before.
            container.setSelected(episode.episodeId.equals(selectedEpisodeId));
        }
    }
}
