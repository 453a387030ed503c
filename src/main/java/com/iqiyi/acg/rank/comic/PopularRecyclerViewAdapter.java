/*
 * Binds comic popularity rank items into list rows and into a top block of three covers, and sends
 * taps to the listener passed to the base adapter. Common rows read items by adapter position.
 * They mark positions 0 to 2 with medal drawables and number the rest. The top holder reads the
 * first three entries of backupItems through its adapter field, adds badge and popularity text,
 * and swaps the reported positions of its first two slots.
 */
package com.iqiyi.acg.rank.comic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.bean.ComicRankData;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;

import java.text.DecimalFormat;

public class PopularRecyclerViewAdapter extends BaseRankRecyclerViewAdapter<ComicRankData.Popularity> {

    public PopularRecyclerViewAdapter(Context context, OnItemClickListener<ComicRankData.Popularity> listener) {
        super(context, listener);
        new DecimalFormat("###.0");
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return new PopularCommonViewHolder(inflater.inflate(R.layout.view_popular_comic_common_item, parent, false));
    }

    /**
     * Looks up its views once in the constructor and reuses them on every bind as rows are
     * recycled.
     */
    public class PopularCommonViewHolder extends CommonViewHolder{

        SimpleDraweeView coverView;
        TextView titleView;
        TextView authorView;
        TextView tagView1;
        TextView tagView2;
        TextView tagView3;

        TextView rankNumberView;
        ImageView rankIcon;

        PopularCommonViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon_item_comiclist);
            titleView = (TextView) itemView.findViewById(R.id.title_item_comiclist);
            authorView = (TextView) itemView.findViewById(R.id.author_item_comiclist);
            tagView1 = (TextView) itemView.findViewById(R.id.tv1_classify_item_comiclist);
            tagView2 = (TextView) itemView.findViewById(R.id.tv2_classify_item_comiclist);
            tagView3 = (TextView) itemView.findViewById(R.id.tv3_classify_item_comiclist);

            rankNumberView = (TextView) itemView.findViewById(R.id.tv_rank_number);
            rankIcon = (ImageView) itemView.findViewById(R.id.icon_rank);
        }

        @Override
        public void bind(int position) {
            final ComicRankData.Popularity item = items.get(position);
            if (item != null) {
                coverView.setImageURI(BitmapUtils.readCachedValue(item.pic,"_330_440"));
                if (item.title != null) {
                    titleView.setText(item.title);
                }
                if (item.authorsName != null) {
                    // The literal text "null" in authorsName is shown as an empty author line.
                    if (item.authorsName.equals("null")) {
                        authorView.setText("");
                    }else {
                        authorView.setText(item.authorsName);
                    }

                }

                // All three tag views are hidden first, so a recycled row shows only as many tags
                // as the current item has. For example, "a,b" shows two tags and the third stays
                // hidden. An empty comicTags string splits to one empty element, so the first tag
                // view becomes visible with empty text.
                tagView1.setVisibility(View.GONE);
                tagView2.setVisibility(View.GONE);
                tagView3.setVisibility(View.GONE);

                if (item.comicTags != null) {
                    String[] tagArr = item.comicTags.split(",");
                    if (tagArr.length > 0) {
                        tagView1.setVisibility(View.VISIBLE);
                        tagView1.setText(tagArr[0]);
                    }
                    if (tagArr.length > 1) {
                        tagView2.setVisibility(View.VISIBLE);
                        tagView2.setText(tagArr[1]);
                    }
                    if (tagArr.length > 2) {
                        tagView3.setVisibility(View.VISIBLE);
                        tagView3.setText(tagArr[2]);
                    }
                }
            }

            // Positions 0, 1 and 2 show the first, second and third medal drawable and hide the
            // number. From position 3 on, the number is position+1, so position 3 shows "4".
            if(position<3){
                rankIcon.setVisibility(View.VISIBLE);
                rankNumberView.setVisibility(View.GONE);
                switch (position) {
                    case 0:{
                        rankIcon.setBackgroundResource(R.drawable.con_ic_number1);
                        break;
                    }
                    case 1:{
                        rankIcon.setBackgroundResource(R.drawable.con_ic_number2);
                        break;
                    }
                    case 2:{
                        rankIcon.setBackgroundResource(R.drawable.con_ic_number3);
                        break;
                    }
                }
            }else {
                rankIcon.setVisibility(View.GONE);
                rankNumberView.setVisibility(View.VISIBLE);
                rankNumberView.setText(String.valueOf(position+1));
            }

            // The click listener is reset on every bind and captures the current item and
            // position. listener is checked at click time, so a tap does nothing while it is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }
            });
        }
    }

    /**
     * bind indexes 0 to 2 directly, so it expects the four view arrays to hold at least three
     * entries, adapter to be set, and adapter.backupItems to hold at least three items. The bind
     * argument is not used.
     */
    public class PopularTopViewHolder extends TopViewHolder{

        CommonItemCoverView [] coverViews;
        TextView[] titleViews;
        TextView[] authorViews;
        View[] itemViews;
        PopularRecyclerViewAdapter adapter;

        @Override
        public void bind(int i) {
            for (int j=0;j<3;j++) {
                final ComicRankData.Popularity item = adapter.backupItems.get(j);
                if (item != null) {
                    coverViews[j].setCoverImageUrl(BitmapUtils.readCachedValue(item.pic,"_330_440"));
                    coverViews[j].setBadgeTag(item.icon);
                    if (item.title!=null) {
                        titleViews[j].setText(item.title);
                    }
                    if (item.authorsName!=null) {
                        if (item.authorsName.equals("null")) {
                            authorViews[j].setText("");
                        } else {
                            authorViews[j].setText(item.authorsName);
                        }
                    }

                    // Popularity text is set only for counts above zero, formatted by
                    // NumberFormatter.formatCountCn. Zero or negative counts leave the play info
                    // untouched.
                    if (item.popularity > 0) {
                        String playInfo = NumberFormatter.formatCountCn(item.popularity);
                        coverViews[j].setPlayInfo(playInfo);
                    }

                    // the first two slots report each other's position
                    final int rank = j == 0?1:(j==1?0:j);
                    // With rank computed as 0→1, 1→0 and 2→2, a tap on the first cover reaches the
                    // listener as position 1, and a tap on the second as position 0.
                    // adapter.listener is read when the tap happens.
                    itemViews[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adapter.listener!=null) {
                                adapter.listener.onItemClick(item, rank);
                            }
                        }
                    });
                }
            }
        }
    }
}
