/*
 * Inflates the debug skin panel into this RelativeLayout and keeps references to its list and its
 * close, copy and save buttons. Each of the three constructors runs initView, so the views exist
 * however the panel is created. initView gives the list a vertical LinearLayoutManager.
 * setCurrentViptype has an empty body.
 */
package com.iqiyi.vipcashier.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.vipcashier.R;

public class DebugSkinView extends RelativeLayout {

    private RecyclerView skinRecyclerView;
    private TextView closeButton;
    private TextView copyButton;
    private TextView saveButton;
    private View rootView;

    public DebugSkinView(Context context) {
        super(context);
        initView();
    }

    public DebugSkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DebugSkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCurrentViptype(final String viptype) {
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so rootView is the panel itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_debug_skin, this);
        skinRecyclerView = rootView.findViewById(R.id.skinrecyclerview);
        saveButton = rootView.findViewById(R.id.save);
        copyButton = rootView.findViewById(R.id.copy);
        closeButton = rootView.findViewById(R.id.close);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        skinRecyclerView.setLayoutManager(manager);
    }
}
