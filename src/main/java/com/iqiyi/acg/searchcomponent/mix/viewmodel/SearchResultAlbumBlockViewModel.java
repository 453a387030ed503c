/*
 * Binds one video album search result into the shared common result row. It also reports
 * pingbacks: one when the row is bound and one when it is tapped. The optional search page number
 * picks which page and block names those reports carry.
 */
package com.iqiyi.acg.searchcomponent.mix.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class SearchResultAlbumBlockViewModel extends AbsSearchViewModel {
    /**
     * Album shown by this row; when it is null, binding hides the row.
     */
    private VideoDetailBean resultData;
    /**
     * Stays 0 when the three-argument constructor is used, so pingbacks then report the
     * "search_result_page" names.
     */
    private int mSearchPage;

    public SearchResultAlbumBlockViewModel(VideoDetailBean resultData, String key, String source) {
        super(18, key, source);
        this.resultData = resultData;
    }

    public SearchResultAlbumBlockViewModel(VideoDetailBean resultData, String key, String source, int searchPage) {
        super(18, key, source);
        this.resultData = resultData;
        mSearchPage = searchPage;
    }

    public String getBookId() {
        return "";
    }

    // "20" marks a click, "36" a block show.
    private void sendBlockPingback(int position, String albumId, boolean isClick) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        // A page value of exactly 1 picks the "more" page and block names; every other value,
        // including the default 0, picks the result page names.
        builder.setRpage(mSearchPage == 1 ? "search_result_more" : "search_result_page");
        builder.setBlock(mSearchPage == 1 ? "SRM:dongtaimanhua" : "SRP:dongtaimanhua");
        builder.setReferrer(albumId + "");
        builder.setPosition("1");
        // The bound adapter position is reported as the seat, while the position field is fixed at
        // "1".
        builder.setRseat(position + "");
        builder.setSRq(mKey);
        builder.setS2(AcgSearchActivity.entranceRpage);
        builder.setSSource(AcgSearchActivity.searchSource);
        // Both shows and clicks go out through sendClick; only this title value tells them apart.
        builder.setTitle(isClick ? "20" : "36");
        builder.sendClick();
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, final int position, SearchItemCallback callback) {
        if (holder == null) {
            return;
        }
        // The holder may be recycled from a visible row, so visibility is reset in both branches.
        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        SearchResultCommonViewHolder itemViewHolder = (SearchResultCommonViewHolder) holder;
        // When the URL is empty the image is not set, so a recycled holder keeps showing its
        // earlier picture.
        if (!TextUtils.isEmpty(resultData.image_url)) {
            itemViewHolder.pictureView.setImageURI(ImageUrlSizer.getInstance().buildSizedUrl(resultData.id, resultData.image_url, "_1080_608"));
        }
        itemViewHolder.thumbnailView.setVisibility(View.VISIBLE);
        itemViewHolder.titleView.setText(resultData.title);
        // For example, an unfinished album with total_episode 12 shows "更新至第12话", and a finished
        // one shows "全12话".
        itemViewHolder.authorView.setText((resultData.is_finished ? "全" : "更新至第") + resultData.total_episode + "话");
        itemViewHolder.updateChapterView.setText(NumberFormatter.formatCountOneDecimal(resultData.hot) + "人气");
        // Runs on every bind, so scrolling a row back into view reports another show.
        sendBlockPingback(position, resultData.id, false);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, a tap does nothing and sends no click pingback.
                if (callback != null) {
                    callback.bindVideoItem(s_e, resultData, position, 0);
                    sendBlockPingback(position, resultData.id, true);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{}";
    }

    public static class SearchResultAlbumBlockViewHolder extends AbsSearchViewHolder {
        protected SearchResultAlbumBlockViewHolder() {
            super(null);
        }
    }

}
