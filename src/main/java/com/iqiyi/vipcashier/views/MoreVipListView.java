/*
 * Hosts a vertically scrolling list of extra VIP entries, colors it from the current theme and
 * relays the list adapter's finish event to an outside listener. The owner must call setActivity
 * to create the adapter and initViews to inflate the layout before setData, because setData uses
 * both the adapter and the RecyclerView directly. setData then recolors the view, passes the data
 * to the adapter, attaches it and connects the adapter's finish callback to the listener set
 * through setOnMoreVipListener.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.MoreVipAdapter;
import com.iqiyi.vipcashier.model.DataParams;
import com.iqiyi.vipcashier.model.MoreVipData;

public class MoreVipListView extends RelativeLayout {

    private Context context;

    private View rootLayout;

    private OnFinishListener listener;

    private RecyclerView recyclerView;

    private MoreVipAdapter adapter;

    private View rootView;

    /**
     * Both the root and the list get the same theme color; the null checks let this run before
     * initViews has found the views.
     */
    public void applyBackground() {
        if(rootLayout != null)  {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("more_vip_page_bg_color"));
        }
        if(recyclerView != null) {
            recyclerView.setBackgroundColor(ThemeManager.getInstance().getColor("more_vip_page_bg_color"));
        }
    }

    /**
     * Each call creates a new adapter, and it only reaches the list when setData attaches it.
     */
    public void setActivity(Context context) {
        this.context = context;
        adapter = new MoreVipAdapter(context);
    }

    public void setOnMoreVipListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public MoreVipListView(Context context) {
        super(context);
    }

    public MoreVipListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * None of the constructors call this, so the owner must call it, and only once, since
     * inflating with this as parent adds a new copy of the layout each time.
     */
    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_more, this);
        this.rootLayout = rootView.findViewById(R.id.root_layout);
        recyclerView = rootView.findViewById(R.id.moreView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    public MoreVipListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter's finish event calls the listener without a null check, so setOnMoreVipListener
     * must be called before the list can report finishing.
     */
    public void setData(MoreVipData moreVipData, DataParams params) {
        applyBackground();
        adapter.setData(moreVipData, params);
        recyclerView.setAdapter(adapter);
        adapter.setIOnMoreVipCallback(new MoreVipAdapter.OnMoreVipCallback() {
            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
