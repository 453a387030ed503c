/*
 * Binds one chapter row of a comic's catalog: cover, lock overlay with an optional membership tag,
 * title, update date, like count, and a marker for the chapter last read. A click on the row, and
 * each like or unlike, is posted on the EventBus as an EventMessage. Liking goes through the
 * server first; only a true result updates the icon, the local praise table, the bean and the
 * count view. The binder holds the comic id and the read history that every bind checks, and the
 * history can be swapped with the setter.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.utils.CountTextUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

public class ChapterBinder extends ItemViewBinder<
        CataLogBean.AllCatalogBean.ComicEpisodesBean,
        ChapterBinder.ChapterViewHolder> {

    /**
     * Comic id sent with every like or unlike request for this binder's chapters.
     */
    String comicId;
    /**
     * Chapter last read; null means no row shows the history marker.
     */
    ReadHistoryBean readHistory;


    static class ChapterViewHolder extends RecyclerView.ViewHolder {


        private RelativeLayout chapterInfoLayout;
        private CommonCoverDraweeView coverView;
        private RelativeLayout shadowLayout;
        private AcgTagView tagView;
        private TextView titleView;
        private TextView timeView;
        private LinearLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseCountView;
        private ImageView historyIcon;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            chapterInfoLayout = itemView.findViewById(R.id.rl_chapter_info);
            coverView = itemView.findViewById(R.id.img_comic_cover);
            shadowLayout = itemView.findViewById(R.id.rl_comic_shadow_cover);
            tagView = itemView.findViewById(R.id.tag_free_type);
            titleView = itemView.findViewById(R.id.tv_comic_title);
            timeView = itemView.findViewById(R.id.tv_comic_time);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            praiseIcon = itemView.findViewById(R.id.img_praise);
            praiseCountView = itemView.findViewById(R.id.tv_praise_num);
            historyIcon = itemView.findViewById(R.id.img_history);


        }
    }


    public ChapterBinder(String comicId, ReadHistoryBean readHistory) {
        this.comicId = comicId;
        this.readHistory = readHistory;
    }

    @Override
    @NonNull
    protected ChapterViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ChapterViewHolder(layoutInflater.inflate(R.layout.item_chapter_comic, viewGroup, false));
    }

    /**
     * Only rows bound after this call show the new history marker, because the setter does not
     * notify the adapter.
     */
    public void setReadHistory(ReadHistoryBean readBean) {
        this.readHistory = readBean;
    }

    /**
     * Each visibility is set on every path, because a recycled holder would otherwise keep the
     * overlay, tag, count or marker from an earlier chapter.
     */
    @Override
    protected void onBindViewHolder(@NonNull ChapterViewHolder holder, @NonNull CataLogBean.AllCatalogBean.ComicEpisodesBean episodesBean) {
        loadCover(holder.coverView, episodesBean.getEpisodeCover());

        //show shadow cover
        if (episodesBean.getEpisodeAuthStatus() == 3) {
            holder.shadowLayout.setVisibility(View.VISIBLE);
            //set tag
            if (episodesBean.getComicMonthlyMemberBenefitType() == 1) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText("会员免费");
            } else if (episodesBean.getComicMonthlyMemberBenefitType() == 2) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText("会员折扣");
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
        } else {
            holder.shadowLayout.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
        }

        // Order and title are joined with " - ", for example order 12 and title "Start" give "12 -
        // Start".
        holder.titleView.setText(episodesBean.getEpisodeOrder() + " - " + episodesBean.getEpisodeTitle());
        holder.timeView.setText(DateUtils2.formatTime(episodesBean.getLastUpdateTime(),"yyyy-MM-dd"));

        // Here the count is shown as the raw integer, while a toggle later writes it through
        // formatLikes, so the two paths can show the same number in different forms.
        if (episodesBean.getLikes() > 0) {
            holder.praiseCountView.setVisibility(View.VISIBLE);
            holder.praiseCountView.setText(episodesBean.getLikes() + "");

        } else {
            holder.praiseCountView.setVisibility(View.GONE);
        }

        //点击章节
        holder.chapterInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than at bind time, so it
                // follows any moves of the row in the adapter.
                EventBus.getDefault()
                        .post(new EventMessage(
                                46,
                                episodesBean,
                                holder.getAdapterPosition()));
            }
        });


        holder.praiseIcon.setImageResource(episodesBean.isPraise() ? R.drawable.ic_like_24_pressed : R.drawable.ic_like_24_normal);

        //点赞
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pingback is sent before the login check, so it goes out even when the click
                // only opens the login flow.
                sendPraisePingback(episodesBean);
                if (!UserInfoHelper.isLogin()) {
                    UserInfoHelper.login(holder.itemView.getContext());
                    return;
                }
                // The target state is computed from the bean at click time, so a second click
                // after a successful like sends an unlike.
                togglePraise(!episodesBean.isPraise(),
                        episodesBean.getEpisodeId() + "",
                        comicId + "",
                        holder.praiseIcon,
                        holder.praiseCountView,
                        holder.getAdapterPosition(),
                        episodesBean);

            }
        });

        // The history stores the chapter id as a string, so the episode id is turned into a string
        // before the compare.
        if (readHistory != null && readHistory.getChapterId().equals("" + episodesBean.getEpisodeId())) {
            holder.historyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.historyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the click; the action is chosen from the bean's state before the toggle, so an
     * unliked chapter reports "like".
     */
    private void sendPraisePingback(CataLogBean.AllCatalogBean.ComicEpisodesBean episodesBean) {
        if (episodesBean == null) {
            return;
        }
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_detail");
        builder.setTitle("20");
        builder.setReferrer(episodesBean.getEpisodeId());
        builder.setAction(episodesBean.isPraise() ? "unlike" : "like");
        builder.sendClick();
    }

    /**
     * An empty url clears the previous cover; otherwise the "_320_180" size is requested,
     * for example "a.jpg" becomes "a_320_180.jpg".
     */
    private void loadCover(CommonCoverDraweeView comicCover, String url) {
        if (TextUtils.isEmpty(url)) {
            comicCover.setImageRequest(null);
            return;
        }
        String coverUrl = BitmapUtils.insertBeforeExtension(url, "_320_180");
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl)).build();
        comicCover.setImageRequest(request);
    }

    /**
     * Starts the like or unlike request and posts EventMessage 49 with the position as a string
     * right away, without waiting for the server's answer. The observers capture the holder's
     * views and the bean. A false result or an error leaves the icon, bean and count as they were.
     */
    private void togglePraise(boolean isPraise, String episodeId, String comicId, ImageView praiseView, TextView praiseCountView, int position, CataLogBean.AllCatalogBean.ComicEpisodesBean episodesBean) {

        if (isPraise) {
            DataLoaderApi.sendDanmuPraise(episodeId, comicId, new BaseObserver<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    if (result) {
                        praiseView.setImageResource(R.drawable.ic_like_24_pressed);
                        UserPraiseComicDBean userPraiseComicDBean = new UserPraiseComicDBean();
                        userPraiseComicDBean.setPraiseEpisode(episodeId);
                        userPraiseComicDBean.setUserId(UserInfoHelper.getUserId());
                        PureComicDataBaseHolder.getInstance().getDatabase().insertPraise(
                                userPraiseComicDBean);
                        // The bean is updated only after the server agrees, so it keeps matching
                        // what the row shows.
                        episodesBean.setPraise(true);
                        praiseCountView.setVisibility(View.VISIBLE);
                        // The label is built from likes + 1 before the bean is bumped, for example
                        // 4 likes show the formatted 5, and the bean then stores 5.
                        praiseCountView.setText(formatLikes(episodesBean.getLikes() + 1));
                        episodesBean.setLikes(episodesBean.getLikes() + 1);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } else {

            DataLoaderApi.cancelDanmuPraise(episodeId, comicId, new BaseObserver<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    if (result) {
                        praiseView.setImageResource(R.drawable.ic_like_24_normal);
                        PureComicDataBaseHolder.getInstance().getDatabase().deletePraise(episodeId);
                        episodesBean.setPraise(false);
                        // The count view stays visible even at zero; with 1 like, an unlike passes
                        // 0 to formatLikes and shows its fixed label rather than a number.
                        praiseCountView.setText(formatLikes(episodesBean.getLikes() - 1));
                        episodesBean.setLikes(episodesBean.getLikes() - 1);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });

        }
        EventBus.getDefault().post(new EventMessage(
                49,
                episodesBean,
                position + ""));
    }

    private String formatLikes(int likeCount) {
        // Zero becomes a fixed label instead of "0"; any other count goes through the Chinese
        // count formatter, and the result is passed through CountTextUtils.
        String likeStr = String.valueOf(likeCount).equals("0") ? "点赞" : NumberFormatter.formatCountCn(likeCount);
        return CountTextUtils.format(likeStr);
    }
}
