/*
 * Tab adapter for EpisodeTabLayout in which each tab shows the pager's page title followed by a
 * small subtitle in parentheses. Subtitles are held in a list indexed by tab position. The
 * selected tab's title uses the medium face at 17sp and the others the regular face at 16sp, in
 * the colors copied into the adapter. Tapping a tab notifies the click listener and pages the
 * ViewPager, whose listener in the layout then moves the strip and the highlight.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 带子标题的索引标签
 */
public class SubTitleTabAdapter extends EpisodeTabLayout.Adapter<SubTitleTabAdapter.TabViewHolder> {
    /**
     * The adapter's own list, filled by setSubTitles; it starts empty, so tabs show no subtitle
     * until one is set.
     */
    private List<String> subTitles = new ArrayList<>();

    public SubTitleTabAdapter(MultiTouchViewPager viewPager) {
        super(viewPager);
    }

    /**
     * Children are looked up by index, so this relies on onCreateViewHolder adding the title first
     * and the subtitle second.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public LinearLayout container;

        public TabViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
            titleView = (TextView) container.getChildAt(0);
            subtitleView = (TextView) container.getChildAt(1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns -1 when the holder has no adapter position; the click is then
                    // ignored.
                    int position = getAdapterPosition();
                    if (position != -1) {
                        if (itemClickListener != null) {
                            itemClickListener.onTabClick(position);
                        }
                        getPager().setCurrentItem(position, true);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // The title is only set when the pager has a PagerAdapter.
        if(getPager().getAdapter() != null)
            holder.titleView.setText(getPager().getAdapter().getPageTitle(position));
        // A subtitle such as 12 is shown as (12). Positions past the end of the list clear
        // the subtitle text.
        if(subTitles != null && position < subTitles.size()){
           holder.subtitleView.setText("(" + subTitles.get(position) + ")");
        } else {
           holder.subtitleView.setText("");
        }
        // Title sizes are fixed sp values and do not use the textSize or selectedTextSize fields;
        // only the colors come from the adapter.
        if (getSelectedIndex() == position) {
            holder.titleView.setTextColor(selectedTextColor);
            holder.titleView.setTypeface(FontManager.getInstance().getMediumTypeface());
            holder.titleView.setTextSize(17f);
        } else {
            holder.titleView.setTextColor(textColor);
            holder.titleView.setTypeface(FontManager.getInstance().getRegularTypeface());
            holder.titleView.setTextSize(16f);
        }
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Item padding is applied only when an item is created, so a later setItemPadding call
        // reaches only items created after it.
        ViewCompat.setPaddingRelative(linearLayout, paddingStart, paddingTop, paddingEnd, paddingBottom);
        // Bottom gravity lines up the bottoms of the larger title and the smaller subtitle.
        linearLayout.setGravity(Gravity.BOTTOM);
        if (backgroundRes != 0) {
            linearLayout.setBackground(AppCompatResources.getDrawable(linearLayout.getContext(), backgroundRes));
        }
        linearLayout.setLayoutParams(createItemLayoutParams());

        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        linearLayout.addView(textView);

        TextView subtitleView = new TextView(parent.getContext());
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        // The subtitle style is fixed here and does not change with selection.
        subtitleView.setTextColor(parent.getResources().getColor(R.color.color_b31a1a1a));
        subtitleView.setTextSize(12f);
        subtitleView.setTypeface(FontManager.getInstance().getRegularTypeface());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 4dp gap between the title and the subtitle.
        lp.setMargins(DensityUtil.dp2px(parent.getContext(), 4f), 0 , 0 ,0);
        linearLayout.addView(subtitleView, lp);

        linearLayout.setLayoutParams(createItemLayoutParams());

        return new TabViewHolder(linearLayout);
    }

    /**
     * Copies the given list, which must not be null, so later changes to the caller's list do not
     * show; then rebinds every tab.
     */
    public void setSubTitles(List<String> subTitles) {
        this.subTitles.clear();
        this.subTitles.addAll(subTitles);
        notifyDataSetChanged();
    }
}
