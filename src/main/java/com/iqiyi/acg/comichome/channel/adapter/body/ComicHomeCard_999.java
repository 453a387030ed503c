/*
 * A card with no bound content whose only behaviour is a tap area that asks the host listener to
 * refresh. The base applyLayoutMargins runs first, then the fl_refresh view is looked up and wired
 * to the listener.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.comichome.R;

public class ComicHomeCard_999 extends AbsCommonCard{

    FrameLayout refreshLayout;

    public ComicHomeCard_999(int layoutId, ViewGroup cardContainer) {
        super(layoutId, cardContainer);
    }

    @Override
    void bindContent() {
    }

    @Override
    void applyLayoutMargins(View itemView) {
        super.applyLayoutMargins(itemView);
        refreshLayout = itemView.findViewById(R.id.fl_refresh);

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.refresh();
            }
        });
    }
}
