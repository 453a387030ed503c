/*
 * Supplies equal-width tag cells from a semicolon-separated string, one tag per cell, sized so
 * three fit across the screen.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendTagAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<>();
    private Context context;
    TagViewHolder holder;

    public RecommendTagAdapter(Context context) {
        this.context = context;
    }

    public void setData(String recommendTag) {
        if (TextUtils.isEmpty(recommendTag)) {
            return;
        }

        // An empty or null string keeps the previous list; "x;y" gives two cells.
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
            holder = new TagViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_dialog_item, parent, false);
            // The inflated layout's root is cast directly to TextView, so the layout has to have a
            // TextView as its root.
            holder.textView = (TextView)convertView;
            convertView.setTag(holder);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // Width is the screen minus 80dp, split three ways: on a 1080px screen at density 3,
            // 80dp is 240px and each cell is 280px.
            layoutParams.width = (ScreenUtils2.getScreenWidth(AppState.appContext) - ScreenUtils2.dp2px(AppState.appContext, 80.0f)) / 3;
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        if (items != null && !items.isEmpty()) {
            String item = items.get(position);

            holder.textView.setText(item);
        }

        return convertView;
    }

    private static class TagViewHolder {
        TextView textView;
    }
}
