/*
 * Binds one content view from several page bodies. For view i, it collects block i from each entry
 * of pageBodies and passes the list to setView. The more button opens the recommend dialog for the
 * first collected block, and a dialog result removes the card when listener is set. pageBodies
 * starts empty, and bindContent returns without touching the view while it stays empty.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardItemView_997;
import com.iqiyi.acg.comichome.dialog.RecommendDialogFragmentPC;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_997 extends AbsCommonCard {

    private List<HomeCardItemView_997> contentViews;

    /**
     * Every page body here must have a bodyData entry at each content view index, which is index 0
     * for the single view.
     */
    private List<CHCardBean.PageBodyBean> pageBodies = new ArrayList<>();

    public ComicHomeCard_997(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    /**
     * Puts the popup at the anchor's right edge minus 8dp and subtracts the status bar height, or
     * 0 when that resource is not found. For example, (100, 500), a 200px width, 24px for 8dp and
     * a 72px status bar give (276, 428).
     */
    private int[] computePopupLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] = location[0] + anchor.getWidth() - ScreenUtils2.dp2px(context, 8);
        int statusBarHeightId = anchor.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = statusBarHeightId > 0 ? anchor.getContext().getResources().getDimensionPixelSize(statusBarHeightId) : 0;
        location[1] = location[1] - height;
        return location;
    }

    @Override
    void applyLayoutMargins(View itemView) {
        super.applyLayoutMargins(itemView);
        contentViews = new ArrayList<>(1);
        contentViews.add((HomeCardItemView_997) itemView.findViewById(R.id.card_content_1));
    }

    @Override
    void bindContent() {
        for (int i = 0; i < contentViews.size(); i++) {
            // An empty pageBodies returns before the view is bound.
            if (CollectionUtils.isEmpty(pageBodies)) {
                return;
            }

            // The list is built fresh on each bind and captured by the click lambda, so the dialog
            // uses this bind's blocks. Null blocks are skipped, so the list can be shorter than
            // pageBodies.
            final List<CHCardBean.PageBodyBean.BlockDataBean> items = new ArrayList<>();
            for (int j = 0; j < pageBodies.size(); j++) {
                CHCardBean.PageBodyBean.BlockDataBean pageBodyBean = pageBodies.get(j).cardBody.bodyData.get(i).blockData;
                if (pageBodyBean == null) {
                    continue;
                } else {
                    items.add(pageBodyBean);
                }

            }

            HomeCardItemView_997 itemView = contentViews.get(i);
            itemView.setView(items);

            itemView.setMoreClickEvent(view -> {
                // items must contain at least one block, or get(0) throws. A dialog result removes
                // this card when listener is set.
                RecommendDialogFragmentPC.showDialog(((AppCompatActivity) context).getSupportFragmentManager(), items.get(0), computePopupLocation(view), (type, revealView) -> {
                    if (listener != null) {
                        listener.removeItem(cardPosition);
                    }
                });

            });
        }
    }
}
