/*
 * Splits an episode list into pages of 50 for a ViewPager. Each page is a five-column grid backed
 * by its own EpisodeRecyclerViewAdapter over a subList view of the held list. setEpisodes copies
 * the list, clears the old pages and computes the page count. instantiateItem then builds grids on
 * demand, tags each grid with its page index and scrolls to the selected episode if it falls in
 * that page. A tap in any grid updates selectedEpisode, realigns the grid that shows it and
 * forwards the event to the outer listener.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter{

    /**
     * Holds 1 to pageCount. Only its size is read, and it serves as the page count.
     */
    private List<Integer> pageNumbers = new ArrayList<>();
    private Context context;
    private List<EpisodeModel> episodes = new ArrayList<>();
    /**
     * Adapters of every page instantiated since the last clearPages. Selection changes are pushed
     * to them.
     */
    private List<EpisodeRecyclerViewAdapter> pageAdapters = new ArrayList<>();
    private List<RecyclerView> pageViews = new ArrayList<>();
    private EpisodeModel selectedEpisode;
    /**
     * The page instantiated most recently, which is not necessarily the one on screen.
     */
    private EpisodeRecyclerViewAdapter currentAdapter;
    private RecyclerView currentRecyclerView;
    private EpisodeRecyclerViewAdapter.OnEpisodeClickListener clickListener;

    public TabPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * True once the episodes need more than one page, for example with 51 episodes.
     */
    public boolean hasManyPages() {
        return episodes.size() > 50;
    }

    public void scrollToSelectedEpisode() {
        if (selectedEpisode == null) {
            return;
        }
        // Converts the sequence number to a 1-based position inside its page. Seq 120 gives 121,
        // then 71, then 21, so grid position 20.
        int selectedPosition = selectedEpisode.getSequenceNum() + 1;
        while (selectedPosition > 50) {
            selectedPosition -= 50;
        }
        // pageViews grows in the order instantiateItem runs, not by page index, so the page is
        // found by the index tagged on each grid.
        int selectedPage = findSelectedPage();
        if (pageViews != null) {
            for (RecyclerView pageView : pageViews) {
                Object page = pageView.getTag(R.id.recyclerView_layout);
                if (page instanceof Integer && (Integer) page == selectedPage) {
                    alignToPosition(pageView, selectedPosition - 1);
                    break;
                }
            }
        }
    }

    /**
     * Notifies while pageNumbers is empty so the pager drops its pages, then releases the page
     * adapters, the grids and the episodes.
     */
    public void clearPages() {
        if (pageNumbers != null) {
            pageNumbers.clear();
            notifyDataSetChanged();
        }
        if (pageAdapters != null) {
            for (EpisodeRecyclerViewAdapter adapter : pageAdapters) {
                // Each page adapter swaps in a new list instead of clearing its subList view, so
                // episodes stays intact until it is cleared below.
                adapter.clearEpisodes();
            }
            pageAdapters.clear();
        }
        if (pageViews != null) {
            pageViews.clear();
        }
        if (episodes != null) {
            episodes.clear();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // This keeps pageViews limited to grids that are still attached, so
        // scrollToSelectedEpisode searches only live pages.
        pageViews.remove(((View) object).findViewById(R.id.recyclerView_layout));
    }

    @Override
    public int getCount() {
        return pageNumbers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.player_layout_page, container, false);
        currentRecyclerView = pageView.findViewById(R.id.recyclerView_layout);
        currentRecyclerView.setTag(R.id.recyclerView_layout, position);
        currentRecyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 5));
        // For example, page 2 of 120 episodes gets start 100 and end 150, which is clamped to 120.
        int start = position * 50;
        int end = start + 50;
        end = end > episodes.size() ? episodes.size() : end;
        // subList is a view over episodes, so the page reads the list set by setEpisodes without a
        // copy.
        currentAdapter = new EpisodeRecyclerViewAdapter(episodes.subList(start, end), selectedEpisode);
        currentAdapter.setClickListener(new EpisodeRecyclerViewAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(View view, EpisodeModel episode) {
                selectedEpisode = episode;
                scrollToSelectedEpisode();
                if (clickListener != null) {
                    clickListener.onEpisodeClick(view, episode);
                }
            }
        });
        // When the selected episode lies on this page, the grid is scrolled before the adapter is
        // set so it opens at that row.
        if (selectedEpisode != null && selectedEpisode.getSequenceNum() + 1 >= start
                && selectedEpisode.getSequenceNum() + 1 <= end) {
            int selectedPosition = selectedEpisode.getSequenceNum() + 1;
            while (selectedPosition > 50) {
                selectedPosition -= 50;
            }
            currentRecyclerView.scrollToPosition(selectedPosition - 1);
        }
        currentRecyclerView.setAdapter(currentAdapter);
        pageAdapters.add(currentAdapter);
        pageViews.add(currentRecyclerView);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public String getPageTitle(int position) {
        StringBuffer buffer = new StringBuffer();
        // Titles run from the order of the first episode on the page to the order of the last;
        // page 2 of 120 episodes gives start 101 and end 120. A page holding one episode shows its
        // 1-based index instead of its order.
        int start = position * 50 + 1;
        int end = start + 49;
        end = end > episodes.size() ? episodes.size() : end;
        if (start == end) {
            return String.valueOf(start);
        } else {
            buffer.append(episodes.get(start - 1).getOrder()).append("-").append(episodes.get(end - 1).getOrder());
            return buffer.toString();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setClickListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void alignToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        // Relies on the GridLayoutManager set in instantiateItem.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        View targetView = layoutManager.findViewByPosition(position);
        if (targetView == null) {
            // A row that is not laid out yet has no view to measure, so a plain scroll brings it
            // into view.
            recyclerView.scrollToPosition(position);
        } else {
            // offset is 69dp in pixels, and dy works out to the view's top minus two offsets,
            // which leaves the row two offsets below the grid's top. With offset 207px and top
            // 828, dy is 414.
            int offset = ScreenUtils2.dp2px(context, 69.0F);
            double dy = offset * ((targetView.getTop() * 1.0 / offset) - 2);
            recyclerView.scrollBy(0, (int)Math.ceil(dy));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, which keeps page contents in step with setEpisodes.
        return POSITION_NONE;
    }

    public void setSelectedEpisode(EpisodeModel episode) {
        this.selectedEpisode = episode;
        // Only adapters of pages already instantiated are updated here; pages built later receive
        // the selection in their constructor.
        for (EpisodeRecyclerViewAdapter adapter : pageAdapters) {
            adapter.setSelectedEpisode(episode);
        }
    }

    public void setEpisodes(List<EpisodeModel> episodeModels) {
        if (episodeModels == null) {
            return;
        }
        // Pages read subList views of this private copy, so later changes to the caller's list
        // don't reach them.
        List<EpisodeModel> copy = new ArrayList<>(episodeModels);
        clearPages();
        episodes = copy;
        // This is the ceiling of size divided by 50. For 120 episodes, 2 full pages plus 1 for the
        // remaining 20 gives 3.
        int pageCount = episodes.size() / 50 + (episodes.size() % 50 == 0 ? 0 : 1);
        for (int i = 1; i <= pageCount; i++) {
            pageNumbers.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * 正常情况,返回的结果肯定不会为负数
     */
    public int findSelectedPage() {
        // Maps seq+1 to a 0-based page. Seq 49 gives 50, 50/50 is 1, and because 50 is an exact
        // multiple the result steps back to page 0; seq 50 gives 51 and page 1. With no selection
        // the result is page 0.
        if (selectedEpisode == null) {
            return 0;
        }
        int pageIndex = (selectedEpisode.getSequenceNum() + 1) / 50;
        if (pageIndex > 0 && (selectedEpisode.getSequenceNum() + 1) % 50 == 0) {
            pageIndex -= 1;
        }
        return pageIndex;
    }
}
