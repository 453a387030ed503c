/*
 * Builds the speed panel: it inflates a list into the container, fills it with five fixed speeds
 * and highlights the presenter's current speed. Unlike the settings panel, each show inflates
 * again and builds a new adapter. This depends on `onHideRequested` having emptied the container.
 * A row click reads the row's position tag, applies that item's speed through the presenter,
 * redraws the highlight, then asks the presenter to close the panel.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.util.ContextHelper;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.common.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class SpeedViewImpl implements SpeedView, View.OnClickListener {

    private Activity activity;
    private View rootView;
    private ListView listView;
    private ViewGroup container;
    private SpeedAdapter adapter;
    private SpeedPresenter presenter;
    private List<SpeedItem> items = new ArrayList<>();

    public SpeedViewImpl(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Used before `setPresenter` has run; returns 100 so the normal-speed row is highlighted.
     */
    private int getCurrentSpeed() {
        return presenter == null ? 100 : presenter.getSpeed();
    }

    /**
     * Called on every show(); the items list is cleared first, so each show holds the five speeds
     * once.
     */
    private void setupItems() {
        SpeedItem item1 = new SpeedItem(75, R.string.player_speed_zero_point_75);
        SpeedItem item2 = new SpeedItem(100, R.string.player_speed_normal);
        SpeedItem item3 = new SpeedItem(125, R.string.player_speed_one_point_25);
        SpeedItem item4 = new SpeedItem(150, R.string.player_speed_one_point_5);
        SpeedItem item5 = new SpeedItem(200, R.string.player_speed_two);
        items.clear();
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);

        adapter = new SpeedAdapter(activity, this);
        adapter.setItems(items);
        adapter.setSelectedSpeed(getCurrentSpeed());

        listView.setAdapter(adapter);
        // A zero color value means the list uses no cache color hint while scrolling.
        listView.setCacheColorHint(0x00000000);
    }

    /**
     * Redraws the highlight from the presenter's current speed; this does nothing when the panel
     * is hidden and the adapter has been dropped.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.setSelectedSpeed(getCurrentSpeed());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The tag is the row position set by `SpeedAdapter`; it indexes `items`, which was handed to
     * the adapter in the same order. Speed is applied and the highlight redrawn before the panel
     * is hidden.
     */
    @Override
    public void onClick(View view) {
        int v = (int)view.getTag();
        SpeedItem item = items.get(v);
        presenter.setSpeed(item.speed);
        refresh();
        presenter.hidePanel();
    }

    @Override
    public void onShowRequested() {
        Context context = ContextHelper.getBaseContext(activity);
        rootView = View.inflate(context, PlayerResourceIds.getLayoutId("player_right_area_bit_stream"), container);
        listView = rootView.findViewById(PlayerResourceIds.getId("rateListView"));

        setupItems();
        // `setupItems` always adds five items, so this check always passes here.
        if (null != items &&
                items.size() > 0) {
            // Posted so it runs after the list is attached and has layout params. Height is rows ×
            // 45dp; for example, five rows give 225dp. The cast requires the list's parent to be a
            // `LinearLayout`.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // The panel may be hidden before the posted task runs; `onHideRequested` nulls
                    // `listView`, and this check stops the task from touching a discarded list.
                    if (listView == null)return;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    layoutParams.height = items.size() * ScreenUtils2.dpToPx(45);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    listView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Drops the views and adapter so the next show rebuilds them. After this, `refresh` does
     * nothing until the next show.
     */
    @Override
    public void onHideRequested() {
        if (container != null) {
            container.removeAllViews();
        }
        rootView = null;
        adapter = null;
        listView = null;
    }

    @Override
    public void setPresenter(SpeedPresenter presenter) {
        this.presenter = presenter;
    }
}
