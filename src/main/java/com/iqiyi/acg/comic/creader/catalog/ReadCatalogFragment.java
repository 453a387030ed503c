/*
 * Shows a comic's chapter catalog inside the reader drawer: a status and count header, a list
 * backed by ReaderCatalogListAdapter, and a sort-order toggle. The catalog may arrive before or
 * after the view exists. setCatalog stores it and posts showCatalog once the list is ready, and
 * onResume shows the stored catalog again. Item clicks and sort toggles are forwarded to
 * catalogListener, and the comic id comes from the fragment arguments.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.UpdateTextHelper;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public class ReadCatalogFragment extends AcgBaseCompatFragment implements ReaderCatalogListAdapter.OnCatalogItemClickListener, CatalogMarker {
    /**
     * Passed to the adapter in showCatalog, so it must be set before a catalog is shown.
     */
    private boolean hideLocked;
    private boolean ascendingOrder = true;
    private TextView countText;
    private TextView statusText;
    private RecyclerView recyclerView;
    private TextView sortButton;
    // Catalog
    private ReaderCatalogListAdapter catalogAdapter;
    /**
     * Run and released in onDestroy.
     */
    private CatalogStub catalogLoader;
    private String comicId;
    private ComicCatalog catalog;
    private CatalogActionListener catalogListener;

    /**
     * An index of -1 means no item is selected. The adapter index is converted to a display
     * position to account for sort order, and the scroll is posted so that it runs after layout.
     * The null check covers onDestroy clearing the list before the runnable runs.
     */
    private void scrollToCurrentEpisode() {
        int selectdPosition = catalogAdapter.findSelectedPosition();
        if (selectdPosition == -1) {
            return;
        }
        final int position = catalogAdapter.toDisplayPosition(selectdPosition);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void updateStatus(ComicCatalog catalog1) {
        if (catalog1 == null) {
            return;
        }
        // A serializeStatus of 1 shows the finished label; any other value shows the ongoing
        // label.
        String status = catalog1.serializeStatus == 1 ? "已完结" : "连载中";
        statusText.setText(status);
        countText.setText(UpdateTextHelper.getChapterCountText(countText.getContext(),
                catalog1.serializeStatus == 1, catalog1.episodeCount, 1));
    }

    /**
     * Each call flips the order and updates the button selection, its label and the adapter
     * together.
     */
    public void getPrefs() {
        ascendingOrder = !ascendingOrder;
        sortButton.setSelected(ascendingOrder);
        sortButton.setText(ascendingOrder ? "正序" : "倒序");
        catalogAdapter.setAscending(ascendingOrder);
    }

    /**
     * Requires arguments carrying "comicId" before attach, as ReaderCatalogLayout provides;
     * getArguments would otherwise be null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the comic id passed in the fragment arguments.
        comicId = getArguments().getString("comicId");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the sort button is handled. The new order is applied here first and then reported
        // to the listener.
        if (v.getId() == R.id.sortStatus) {
            getPrefs();
            if (catalogListener != null) {
                catalogListener.onCatalogToggle(ascendingOrder);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.creader_fragment_left_catalog_drawer, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the loader once, then detaches the adapter and view pool and drops references, so
        // posted runnables find null.
        if (catalogLoader != null) {
            catalogLoader.run();
            catalogLoader = null;
        }
        //destroy recycle view
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
            recyclerView.setRecycledViewPool(null);
        }
        if (catalogAdapter != null) {
            catalogAdapter.refresh();
        }
        catalogLoader = null;
        recyclerView = null;
        catalogAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows any catalog stored while the view was absent, then re-selects and scrolls to the
        // current item.
        showCatalog(catalog);
        if (catalogAdapter != null) {
            catalogAdapter.setSelectedEpisode(comicId);
            scrollToCurrentEpisode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = (TextView) view.findViewById(R.id.chapterStatu);
        countText = (TextView) view.findViewById(R.id.chapterCount);
        sortButton = (TextView) view.findViewById(R.id.sortStatus);
        sortButton.setSelected(ascendingOrder);
        sortButton.setText(ascendingOrder ? "正序" : "倒序");
        sortButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.comicDetailRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(catalogAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //init data
        catalogAdapter = new ReaderCatalogListAdapter(getActivity(), this, ascendingOrder);
        recyclerView.setAdapter(catalogAdapter);
    }

    public void setHideLocked(boolean hideLocked) {
        this.hideLocked = hideLocked;
    }

    public void setCatalogListener(CatalogActionListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * Always stores the catalog. When the view does not exist yet, onResume shows it later.
     */
    public void setCatalog(ComicCatalog catalog) {
        this.catalog = catalog;
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    showCatalog(ReadCatalogFragment.this.catalog);
                }
            });
        }
    }

    /**
     * A null catalog is ignored. Otherwise the header is updated even while the adapter is still
     * missing.
     */
    public void showCatalog(ComicCatalog catalog) {
        if (catalog == null) {
            return;
        }
        updateStatus(catalog);
        if (catalogAdapter != null) {
            catalogAdapter.setSelectedEpisode(comicId);
            catalogAdapter.setCatalog(catalog, hideLocked);
            scrollToCurrentEpisode();
        }
    }

    @Override
    public void onItemClick(int position, EpisodeItem item) {
        // Forwards the clicked episode id with isSave set to true.
        String episodeId = item.episodeId;
        if (catalogListener != null) {
            catalogListener.onCatalogAction(episodeId, true);
        }
    }
}
