/*
 * Shows the audio-track list inside a container for an AudioTrackPresenter. onShowRequested
 * inflates the layout into the container, pulls the current AudioTrackInfo from the presenter and
 * binds a fresh AudioTrackAdapter, whose selections go back to presenter.onAudioTrackSelected.
 * onHideRequested empties the container and drops the views. setPresenter must run before
 * onShowRequested, or the adapter gets a null info and shows no rows.
 */
package com.iqiyi.acg.videoview.panelservice.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.videoview.panelservice.OnPanelItemSelectedListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import org.teldetix.video.common.PlayerResourceIds;

public class AudioTrackListView implements AudioTrackView {

    private Activity activity;
    private ViewGroup container;
    private View rootView;

    private AudioTrackPresenter presenter;
    private AudioTrackAdapter adapter;
    private OnPanelItemSelectedListener<AudioTrack> listener;
    private AudioTrackInfo trackInfo;

    private ListView listView;

    public AudioTrackListView(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Leaves trackInfo unchanged when no presenter is set.
     */
    private void loadTrackInfo() {
        if (presenter != null) {
            trackInfo = presenter.getAudioTrackInfo();
        }
    }

    private void setupAdapter() {
        // The presenter is checked at tap time, so a presenter set after binding is still reached.
        listener = new OnPanelItemSelectedListener<AudioTrack>() {
            @Override
            public void onItemSelected(AudioTrack audioTrack) {
                if (presenter != null) {
                    presenter.onAudioTrackSelected(audioTrack);
                }
            }
        };
        adapter = new AudioTrackAdapter(activity, trackInfo, listener);
        listView.setAdapter(adapter);
    }


    @Override
    public void onHideRequested() {
        if (container != null) {
            container.removeAllViews();
        }
        // Dropping these references makes the next show rebuild the views and the adapter from
        // scratch.
        rootView = null;
        adapter = null;
        listView = null;
    }

    @Override
    public void onShowRequested() {
        rootView = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_audio_track"), container);
        listView = (ListView) rootView.findViewById(PlayerResourceIds.getId("audio_track_list"));

        // The info must be loaded before setupAdapter, because setupAdapter hands trackInfo to the
        // adapter constructor.
        loadTrackInfo();
        setupAdapter();
    }

    @Override
    public void setPresenter(AudioTrackPresenter presenter) {
        this.presenter = presenter;
    }
}
