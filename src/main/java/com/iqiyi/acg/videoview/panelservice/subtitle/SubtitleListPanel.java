/*
 * View side of the subtitle panel. When asked to show, it inflates the subtitle list into the
 * container, asks its presenter for the SubtitleInfo, and fills a new adapter with it. A click on
 * a row passes the chosen subtitle to the presenter, marks it in the adapter, redraws the list,
 * and then asks the presenter to close the panel. Hiding clears the container.
 */
package com.iqiyi.acg.videoview.panelservice.subtitle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;

public class SubtitleListPanel implements SubtitleView, View.OnClickListener {

    private Activity activity;
    private ViewGroup container;
    private View view;
    private SubtitlePresenter presenter;

    private SubtitleInfo subtitleInfo;
    private List<Subtitle> subtitles;

    private ListView listView;
    private SubtitleAdapter adapter;

    public SubtitleListPanel(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onShowRequested() {
        // With the container as root, the layout is attached to it and the container itself is
        // returned, so the lookup below searches the container.
        view = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_subtitle"), container);
        listView = view.findViewById(PlayerResourceIds.getId("subtitleListView"));
        // Subtitles must be loaded before the adapter is built, since setupAdapter hands it the
        // info read here.
        loadSubtitles();
        setupAdapter();
    }

    @Override
    public void onHideRequested() {
        if (container != null) {
            // Removes every child of the container, not only this panel's layout.
            container.removeAllViews();
        }
    }

    @Override
    public void setPresenter(SubtitlePresenter presenter) {
        this.presenter = presenter;
    }

    private void loadSubtitles() {
        if (presenter != null) {
            subtitleInfo = presenter.getSubtitleInfo();
            if (subtitleInfo != null) {
                subtitles = subtitleInfo.getAllSubtitles();
                subtitleInfo.getCurrentSubtitle();
            }
        }
    }

    private void setupAdapter() {
        adapter = new SubtitleAdapter(activity, this);
        adapter.setSubtitleInfo(subtitleInfo);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Rows without an Integer position tag are ignored; the adapter sets that tag only on rows
        // other than the current subtitle.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int position = (int) v.getTag();
            if(presenter != null) {
                presenter.onSubtitleSelected(subtitles.get(position));
            }

            if(adapter != null) {
                adapter.setSelectedSubtitle(subtitles.get(position));
            }

            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if(presenter != null) {
                presenter.hidePanel();
            }
        }
    }
}
