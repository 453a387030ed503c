/*
 * Binds one HomeCardItemView_996 to the first bodyData entry and wires its buttons. The more
 * button opens a recommend dialog beside it, with an empty result callback. The comment button
 * sends a comment-list request through MarchManager, the praise button shows a toast, and the
 * follow button flips the view's follow state. The cover and detail areas open the item by
 * business type through bindJumpClick, while the header uses bindBlockClick. applyLayoutMargins
 * must fill contentViews before bindContent runs.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardItemView_996;
import com.iqiyi.acg.comichome.dialog.RecommendDialogFragmentPC;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_996 extends AbsCommonCard {

    private List<HomeCardItemView_996> contentViews;

    public ComicHomeCard_996(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    void applyLayoutMargins(View itemView) {
        super.applyLayoutMargins(itemView);
        // Holds one view, so only bodyData entry 0 is read.
        contentViews = new ArrayList<>(1);
        contentViews.add((HomeCardItemView_996) itemView.findViewById(R.id.card_content_1));
    }

    @Override
    void bindContent() {
        for (int i = 0; i < contentViews.size(); i++) {
            final CHCardBean.PageBodyBean.BlockDataBean item = cardBody.bodyData.get(i).blockData;
            if (item == null) {
                continue;
            }

            HomeCardItemView_996 itemView = contentViews.get(i);
            itemView.setView(item);
            itemView.setMoreClickEvent(view -> {
                // context must be an AppCompatActivity for the cast. The result callback is empty,
                // so this card stays whatever the dialog reports.
                RecommendDialogFragmentPC.showDialog(((AppCompatActivity) context).getSupportFragmentManager(), item, computePopupLocation(view), (type, revealView) -> {

                });
            });
            itemView.setCommentClickEvent(view -> {
                Bundle b = new Bundle();
                // parent_id is latestEpisodeId when it is non-zero, otherwise the item id, and
                // source_page is 2 or 1 to match. latestEpisodeId 0 with id "123" gives parent_id
                // "123" and source_page 1. latestEpisodeId 45 gives parent_id "45" and source_page
                // 2.
                b.putString("parent_id", String.valueOf(item.latestEpisodeId == 0 ? item.id : item.latestEpisodeId));
                b.putString("source_id", String.valueOf(item.id));
                b.putInt("source_page", item.latestEpisodeId == 0 ? 1 : 2);
                MarchManager.RequestBuilder requestBuilder = MarchManager
                        .createRequest("COMIC_COMMENT_DETAIL", context, "ACTION_COMIC_COMMENT_LIST");
                requestBuilder.putAll(b);
                requestBuilder.build().execute();
            });
            itemView.setPraiseClickEvent(view -> {
                ToastUtils2.showToast(AppState.appContext, "click praise btn");
            });
            // Flips only the view's own follow state.
            itemView.followButton.setOnClickListener(view -> {
                itemView.setFollowBtn(!itemView.getFollowState());
            });
            bindJumpClick(itemView.coverView, item, i);
            bindBlockClick(itemView.headContainer, item, "feed_card_click", i);
            bindJumpClick(itemView.detailContainer, item, i);

        }
    }

    /**
     * Places the popup at the anchor's right edge minus 8dp and lifts it by the status bar height.
     * An anchor at (100, 500), 200px wide, with 8dp = 24px and a 72px status bar, gives (276,
     * 428).
     */
    private int[] computePopupLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] = location[0] + anchor.getWidth() - ScreenUtils2.dp2px(context, 8);
        // The status bar height is looked up by platform resource name. A missing resource gives
        // id 0, and then no offset is subtracted.
        int statusBarHeightId = anchor.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = statusBarHeightId > 0 ? anchor.getContext().getResources().getDimensionPixelSize(statusBarHeightId) : 0;
        location[1] = location[1] - height;
        return location;
    }

    /**
     * item.id is checked at click time, and an empty id does nothing. business 1 opens video
     * detail, 2 opens the comic reader with history_first, and 3 opens the light reader. Any other
     * value launches nothing.
     */
    private void bindJumpClick(View clickView, final CHCardBean.PageBodyBean.BlockDataBean item, int position) {
        clickView.setOnClickListener(view -> {
            if (TextUtils.isEmpty(item.id)) {
                return;
            }
            Bundle b = new Bundle();
            switch (item.business) {
                case 1:
                    b.putString("QIPU_ID", item.id);
                    b.putString("ENTITY_ID", item.currentEpisodeId);
                    ActivityLauncher.launch(view.getContext(), "video_detail", b);
                    break;
                case 2:
                    b.putString("comicId", item.id);
                    b.putString("episodeId", item.currentEpisodeId);
                    b.putBoolean("history_first", true);
                    ActivityLauncher.launch(view.getContext(), "comic_reader", b);
                    break;
                case 3:
                    b.putString("key_book_list_id", item.id);
                    // The episode id string becomes a long, with a default of 0.
                    b.putLong("key_should_open_chapter_id", StringUtils.toLongOrDefault(item.currentEpisodeId, 0));
                    ActivityLauncher.launch(view.getContext(), "light_reader", b);
                    break;
            }

        });
    }
}
