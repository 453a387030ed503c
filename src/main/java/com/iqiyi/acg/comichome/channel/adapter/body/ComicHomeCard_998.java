/*
 * Binds a single-item card from the first body entry's block data, showing a cover, a title and a
 * progress line, and on tap opens the matching viewer and reports a click ping-back.
 * applyLayoutMargins captures the context and child views, and bindContent relies on them
 * afterwards; bindContent hides the card when the block data is absent. bindReadInfo builds the
 * text as "watched part/update part" through UpdateTextHelper, choosing video, light-novel or
 * comic wording from business. onItemClick routes by business to one of three launchers, each
 * filling a Bundle and starting either a March component or an ActivityLauncher route.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.UpdateTextHelper;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;

import org.json.JSONObject;

public class ComicHomeCard_998 extends AbsCommonCard {

    private Context context;
    private View container;
    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView readInfoView;

    public ComicHomeCard_998(int layoutId, ViewGroup cardContainer) {
        super(layoutId, cardContainer);
    }

    @Override
    void applyLayoutMargins(View itemView) {
        // The context is kept for the toast and for launches in the click path, which runs after
        // binding.
        context = itemView.getContext();
        container = itemView.findViewById(R.id.container);
        coverView = itemView.findViewById(R.id.im_cover);
        nameView = itemView.findViewById(R.id.tv_name);
        readInfoView = itemView.findViewById(R.id.tv_read_info);
    }

    @Override
    void bindContent() {
        // Only the first entry of bodyData is used, so the list must hold at least one entry.
        final CHCardBean.PageBodyBean.BlockDataBean bean = cardBody.bodyData.get(0).blockData;
        if (null == bean) {
            container.setVisibility(View.GONE);
            // Clearing the listener stops a card that is bound and then emptied from keeping the
            // previous item's click handler.
            container.setOnClickListener(null);
            return;
        }
        container.setVisibility(View.VISIBLE);
        container.setOnClickListener(view-> onItemClick(bean));

        coverView.setImageURI(buildCoverUrl(bean.image));
        nameView.setText(bean.title);
        bindReadInfo(bean);
    }

    private void bindReadInfo(CHCardBean.PageBodyBean.BlockDataBean bean) {
        // 1 对应视频，3 对应轻小说，其余按漫画处理
        int type;
        // Maps business to the helper's type code: 1 becomes 2, 3 stays 3, and anything else,
        // including 2, becomes 1.
        switch (bean.business) {
            case 1:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                type = 1;
                break;
        }

        int currentIndex;
        // A null or non-numeric currentEpisodeTitle gives -1, which is passed to the helpers
        // unchanged.
        try {
            currentIndex = Integer.valueOf(bean.currentEpisodeTitle);
        } catch (Throwable t) {
            t.printStackTrace();
            currentIndex = -1;
        }
        String readInfo = "";
        String pastInfo;
        // Video ids ending in "00" get no watched part, so the line shows only the update part.
        if(type==2 && bean.id.endsWith("00")){
            pastInfo = "";
        } else if(type==2){
            int tvProgram;
            try {
                // tv_program comes from the ext JSON and defaults to 4 when the key is missing or
                // ext fails to parse.
                JSONObject tvExt = new JSONObject(bean.ext);
                tvProgram = tvExt.optInt("tv_program", 4);
            } catch (Throwable t) {
                t.printStackTrace();
                tvProgram = 4;
            }
            pastInfo = UpdateTextHelper.getWatchedText(tvProgram, currentIndex);
        }else {
            pastInfo = UpdateTextHelper.getChapterOrderText(readInfoView.getContext(), currentIndex, type);
        }
        // Stays -1 when latestEpisodeTitle is not an integer.
        int latestIndex = -1;
        try {
            latestIndex = Integer.valueOf(bean.latestEpisodeTitle);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        String newBook = "";
        if(type==2){
            if(bean.id.endsWith("00")){
                // Video ids ending in "00" show the fixed single-episode text.
                newBook = "共1集";
            } else {
                // These defaults of 1 and 0 remain only if ext cannot be parsed; a parsed object
                // without the keys gives 4 and 0.
                int tvProgram = 1;
                long lastEpisode = 0;
                try {
                    JSONObject tvExt = new JSONObject(bean.ext);
                    tvProgram = tvExt.optInt("tv_program", 4);
                    lastEpisode = tvExt.optLong("last_episode", 0);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // With tv_program 4 the latest episode comes from latestEpisodeTitle instead of
                // last_episode; for example, ext {tv_program:4,last_episode:30} with
                // latestEpisodeTitle "12" passes 12.
                if(tvProgram==4){
                    lastEpisode = latestIndex;
                }

                long total=0;
                try {
                    total = bean.total;
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                newBook = UpdateTextHelper.getUpdateStatusText(bean.updateStatus == 1, tvProgram, lastEpisode, total);
            }
        } else {
            // When updateStatus is 1 the count passed is the total; otherwise it is the latest
            // episode index.
            newBook = UpdateTextHelper.getChapterCountText(readInfoView.getContext(), bean.updateStatus == 1 ? true : false, bean.updateStatus == 1 ? bean.total : latestIndex, type);
        }
        // For example, pastInfo "X" and newBook "Y" give "X/Y", and an empty pastInfo gives just
        // "Y".
        if (!TextUtils.isEmpty(pastInfo)) {
            readInfo += pastInfo + "/";
        }
        readInfo += newBook;
        readInfoView.setText(readInfo);
    }

    private String buildCoverUrl(String cover){
            // An empty cover falls back to a fixed default image before the size suffix is
            // applied.
            if (TextUtils.isEmpty(cover)){
                cover = "http://pic9.cdn.example/image/20190314/f4/b6/cb_168352_c_601_m3.jpg";
            }
        // The URL and the "_320_180" size suffix go to BitmapUtils.readCachedValue, and its result
        // is what the view loads.
        return BitmapUtils.readCachedValue(cover, "_320_180");
    }

    private void onItemClick(CHCardBean.PageBodyBean.BlockDataBean bean) {
        // Any availableStatus other than 1 shows an off-shelf toast and stops, with no launch and
        // no ping-back.
        if(bean.availableStatus!=1){
            ToastUtils2.showToast(context, "该内容已下架");
            return;
        }
        // bbusiness records which launcher ran; an unknown business opens nothing but still
        // reports a click with business 0.
        int bbusiness;
        switch (bean.business) {
            case 1:
                openVideoPlayer(bean);
                bbusiness = 1;
                break;
            case 3:
                openLightReader(bean);
                bbusiness=3;
                break;
            case 2:
                openComicReader(bean);
                bbusiness = 2;
                break;
            default:
                bbusiness = 0;
        }

        if (listener != null) {
            // A readImageIndex of 0 is sent as an empty page index; for example, 7 becomes "7".
            CardPingBackBean b = new CardPingBackBean()
                    .setAction("click")
                    .setBlock("4000101")
                    .setId(bean.id)
                    .setEventId("feed_history_click")
                    .setBusiness(bbusiness)
                    .setCurrentEpisodeId(bean.currentEpisodeId)
                    .setPageIndex(bean.readImageIndex==0 ? "" : (""+bean.readImageIndex));
            listener.reportPingBack(b);
        }
    }

    private void openVideoPlayer(CHCardBean.PageBodyBean.BlockDataBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION","ACTION_PLAY");
        bundle.putString("QIPU_ID",bean.id);
        bundle.putString("ENTITY_ID",bean.currentEpisodeId);
        // For video, readImageIndex is passed as the SEEK value.
        bundle.putInt("SEEK", bean.readImageIndex);
        bundle.putBoolean("LANDSCREEN", true);

        // VIDEO_TYPE is set only when ext is non-empty and parses; video_vertical true gives 1 and
        // false gives 0.
        if (!TextUtils.isEmpty(bean.ext)){
            AcgCollectionPullBean.Ext ext = JsonUtils.fromJson(bean.ext, AcgCollectionPullBean.Ext.class);
            if (null != ext){
                bundle.putInt("VIDEO_TYPE", ext.video_vertical ? 1 : 0);
            }
        }
        // The bundle is sent to the COMIC_VIDEO_COMPONENT component through a MarchManager
        // request.
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }

    private void openLightReader(CHCardBean.PageBodyBean.BlockDataBean data) {
        Bundle bundle = new Bundle();
        bundle.putString("key_book_list_id", data.id);
        // currentEpisodeId should be a numeric string; null or non-numeric values leave the chapter id out.
        try {
            bundle.putLong("key_should_open_chapter_id", Long.valueOf(data.currentEpisodeId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ActivityLauncher.launch(context, "light_reader", bundle);
    }

    private void openComicReader(CHCardBean.PageBodyBean.BlockDataBean data) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", data.id);
        bundle.putString("episodeId", data.currentEpisodeId);
        // The comic reader gets the comic id, the episode id and readImageIndex as the page order.
        bundle.putInt("pageOrder", data.readImageIndex);
        ActivityLauncher.launch(context, "comic_reader", bundle);
    }
}
