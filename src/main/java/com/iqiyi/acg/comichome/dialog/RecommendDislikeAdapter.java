/*
 * Supplies rows for the dislike-reason grid from one semicolon-separated string, one reason per
 * row. Each row gets a divider except the first, plus an icon chosen by position that cycles
 * through three drawables.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendDislikeAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<>();
    private Context context;
    DislikeViewHolder holder;
    
    public RecommendDislikeAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Splitting on ";" turns "a;b;c" into three rows; an empty or null string keeps the previous
     * list, which starts empty. Arrays.asList gives a fixed-size list.
     */
    public void setData(String recommendTag) {
        if (TextUtils.isEmpty(recommendTag)) {
            return;
        }
        
        items = Arrays.asList(recommendTag.split(";"));
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new DislikeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_dialog_item_pc, parent, false);
            // Divider and icon are set when a row is inflated: position 0 hides the divider, and
            // positions 0, 1 and 2 get the book, duplicated and read icons, repeating from 3.
            convertView.findViewById(R.id.recommend_item_dislike_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            ImageView icon = convertView.findViewById(R.id.recommend_item_dislike_icon);
            
            icon.setImageResource(position % 3 == 0 ? R.drawable.ic_dislike_book :
                    position % 3 == 1 ? R.drawable.ic_dislike_duplicated :
                            R.drawable.ic_dislike_read);
            
            holder.textView = convertView.findViewById(R.id.recommend_item_dislike_reason);
            convertView.setTag(holder);
        } else {
            holder = (DislikeViewHolder) convertView.getTag();
        }
        
        if (items != null && !items.isEmpty()) {
            String item = items.get(position);
            
            holder.textView.setText(item);
        }
        
        return convertView;
    }
    
    /**
     * Keeps the reason TextView in the row's tag so a reused row skips findViewById.
     */
    private static class DislikeViewHolder {
        TextView textView;
    }
}
