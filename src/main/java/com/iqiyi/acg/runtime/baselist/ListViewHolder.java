/*
 * Row holder for ListView adapters. obtain inflates a fresh row and stores the holder in the root
 * view's tag, or, for a recycled convertView, reads that holder back from the tag. findViewById
 * keeps child lookups in a SparseArray keyed by view id, so each id is searched in the tree once
 * per row.
 */
package com.iqiyi.acg.runtime.baselist;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    private View rootView;

    private ListViewHolder(Context context, ViewGroup parent, int layoutId, int position){
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    public static ListViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ListViewHolder(context, parent, layoutId, position);
        }else {
            // The cast holds only if convertView was created by this class, since only the
            // constructor puts a ListViewHolder in the tag.
            return (ListViewHolder) convertView.getTag();
        }
    }

    public <T extends View> T findViewById(int id){
        View view = views.get(id);
        if(view == null) {
            view = rootView.findViewById(id);
            // A null result is stored too, but get returns null for it, so a missing id is
            // searched again on every call.
            views.put(id, view);
        }
        return (T)view;
    }

    public View getRootView(){
        return rootView;
    }
}
