/*
 * Supplies ViewPager pages from a SparseArray of string lists. Each page is a horizontally
 * scrolling RecyclerView centred in a FrameLayout, and clicks on its items are passed to one
 * shared listener. The page view built by instantiateItem is itself the key object. That is why
 * isViewFromObject compares by identity and destroyItem removes the same view from the container.
 */
package com.iqiyi.pui.lite.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.pui.adapter.LiteItmeDecoration;
import com.iqiyi.pui.adapter.LiteOwvAdapter;

import java.util.List;

import org.velreren.android.video.ui.account.base.PBActivity;

public class LiteOwvPageAdapter extends PagerAdapter {
    private PBActivity activity;
    /**
     * Keys are read as page positions, so pages match up only when the keys run 0 to count-1. For
     * example, keys 0 and 1 give two pages, and page 1 shows the list stored under key 1.
     */
    private SparseArray<List<String>> itemsByPage;
    private OnItemClickListener listener;

    public LiteOwvPageAdapter(PBActivity activity, SparseArray<List<String>> itemsByPage, OnItemClickListener listener) {
        this.activity = activity;
        this.itemsByPage = itemsByPage;
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the number of entries, not the highest key, so gaps in the keys leave
        // some positions without a list.
        return itemsByPage.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout itemView = new FrameLayout(activity);
        RecyclerView itemRv = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemRv.setLayoutManager(layoutManager);
        itemRv.addItemDecoration(new LiteItmeDecoration());
        // SparseArray.get returns null for a missing key, and that null list is passed straight to
        // LiteOwvAdapter.
        final List<String> items = itemsByPage.get(position);
        LiteOwvAdapter adapter = new LiteOwvAdapter(activity, items, new LiteOwvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String owv) {
                // The listener may be null, so clicks are dropped instead of forwarded.
                if (listener != null) {
                    listener.onItemClick(owv);
                }
            }
        });
        itemRv.setAdapter(adapter);
        // Wrap-content sizing plus CENTER_HORIZONTAL keeps a short row of items centred on the
        // page rather than aligned to the left.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        itemView.addView(itemRv, flp);
        container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemView;
    }

    public interface OnItemClickListener {
        void onItemClick(String owv);
    }
}
