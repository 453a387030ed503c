package com.iqiyi.acg.videoview.panelservice.bitrate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.PlayerRate;

/**
 * The bit rate panel on the player's right: the rates the episode has, the playing one marked;
 * choosing another switches the player to it and closes the panel. Built into the container on
 * show, cleared on hide.
 */
public class BitRateListPanel implements BitRateView, View.OnClickListener {

    private final Activity activity;
    private final ViewGroup container;
    private BitRatePresenter presenter;
    private BitRateAdapter adapter;
    private View rootView;

    public BitRateListPanel(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onShowRequested() {
        rootView = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_bit_stream"), container);
        ListView listView = (ListView) rootView.findViewById(PlayerResourceIds.getId("rateListView"));
        adapter = new BitRateAdapter(activity, this);
        BitRateInfo info = presenter != null ? presenter.getBitRateInfo() : null;
        if (info != null) {
            adapter.setRates(info.getAllBitRates());
            adapter.setSelectedRate(info.getCurrentBitRate());
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onHideRequested() {
        if (container != null) {
            container.removeAllViews();
        }
        rootView = null;
        adapter = null;
    }

    @Override
    public void setPresenter(BitRatePresenter presenter) {
        this.presenter = presenter;
    }

    /** A row that is not the playing rate: its tag is its position. */
    @Override
    public void onClick(View v) {
        if (adapter == null || presenter == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        PlayerRate rate = adapter.getItem((Integer) v.getTag());
        if (rate != null) {
            presenter.onBitRateSelected(rate.getRate());
            presenter.hidePanel();
        }
    }
}
