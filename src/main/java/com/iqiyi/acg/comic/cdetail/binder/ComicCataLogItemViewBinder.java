/*
 * Renders one episode row in a comic's chapter catalog and handles its like button.
 * onBindViewHolder fills the cover, lock shade and tag, title, date, like count and history
 * marker, and wires two click handlers. Tapping the row posts event 46 with the episode and its
 * position. Tapping the like area sends a pingback, then either sends a logged-out user to login
 * or calls changeStarStates. On a true server result, changeStarStates updates the icon, the local
 * praise table, and the bean's praise flag and like count. comicId and historyBean are set at
 * construction, may be replaced through setters, and are read at bind and click time.
 */
package com.iqiyi.acg.comic.cdetail.binder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.text.TextFormatter;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.purecomic.PureComicDataManager;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.runtime.pingback.StatisticsBuilder;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.NumberUtils;
import com.iqiyi.acg.runtime.baseutils.TimeUtils;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class ComicCataLogItemViewBinder extends ItemViewBinder<CataLogBean.AllCatalogBean.ComicEpisodesBean, ComicCataLogItemViewBinder.ChapterViewHolder> {

    /**
     * Read when the like button is clicked, so a later setComicId also affects rows that are
     * already bound.
     */
    String comicId;
    /**
     * The row whose episode id matches this history's chapter id shows the history icon; when
     * null, no row shows it.
     */
    ReadHistoryBean historyBean;

    public ComicCataLogItemViewBinder(String comicId, ReadHistoryBean historyBean) {
        this.comicId = comicId;
        this.historyBean = historyBean;
    }


    /**
     * 更改点赞状态
     */
    private void changeStarStates(final boolean isLike, final String episodeId, final String comicId,
                                  final ImageView likeIcon, final TextView likeNumTv, final int position,
                                  final CataLogBean.AllCatalogBean.ComicEpisodesBean bean) {

        // isLike is the desired new state, because the caller passes the negation of
        // bean.isPraise(). Both branches are asynchronous. The views and the bean change only in
        // onNext when the server returns true; errors go only through the base observer.
        if (isLike) {
            ApiService.likeChapter(episodeId, comicId, new ApiBaseObserver<Boolean>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        likeIcon.setImageResource(R.drawable.ic_like_24_pressed);
                        UserPraiseComicDBean userPraiseComicDBean = new UserPraiseComicDBean();
                        userPraiseComicDBean.setPraiseEpisode(episodeId);
                        userPraiseComicDBean.setUserId(UserInfoModule.getUserId());

                        PureComicDataManager.getInstance().getDao().addPraise(userPraiseComicDBean);
                        bean.setPraise(true);
                        // The text is computed from the old count plus one before the bean is
                        // updated on the next line. For example, 4 likes shows 5 and then stores
                        // 5.
                        likeNumTv.setText(convertLikeNumToString(bean.getLikes() + 1));

                        bean.setLikes(bean.getLikes() + 1);

                    }
                }
            });
        } else {
            ApiService.unlikeChapter(episodeId, comicId, new ApiBaseObserver<Boolean>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        likeIcon.setImageResource(R.drawable.ic_like_24_normal);
                        // The local praise row is removed by episode id alone.
                        PureComicDataManager.getInstance().getDao().removePraise(episodeId);

                        bean.setPraise(false);
                        likeNumTv.setText(convertLikeNumToString(bean.getLikes() - 1));
                        bean.setLikes(bean.getLikes() - 1);


                    }
                }
            });
        }

        // This runs synchronously right after the API call is started, not inside onNext. The bean
        // posted with event 49 and the row position therefore still carries its pre-request praise
        // state.
        EventBus.getDefault().post(new MineInfoEvent(49, bean, "" + position));
    }

    /**
     * 点赞数为0时显示空串
     */
    private String convertLikeNumToString(int likeNum) {
        // Zero maps to an empty string and any other count goes through NumberUtils.formatCount.
        // Both results are then passed through TextFormatter.format.
        String likeNumStr = "";
        if (!String.valueOf(likeNum).equals("0")) {
            likeNumStr = NumberUtils.formatCount(likeNum);
        }
        return TextFormatter.format(likeNumStr);
    }

    private void renderBookCover(CommonCoverDraweeView coverView, String coverUrl) {
        // Without a URL no request is set, and the view keeps its current image.
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        // The URL is passed through ImageUtils.format with an empty second argument before it is
        // parsed into a Fresco ImageRequest.
        Uri uri = Uri.parse(ImageUtils.format(coverUrl, ""));
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        coverView.setImageRequest(imageRequest);
    }

    private void uploadLikeBtnPingBack(CataLogBean.AllCatalogBean.ComicEpisodesBean bean) {
        if (bean == null) {
            return;
        }
        StatisticsBuilder.Pingback pingback = StatisticsBuilder.getInstance().create();
        pingback.setPage("comic_detail");
        pingback.setBlock("20");
        pingback.setItemId(bean.getEpisodeId());
        // The praise flag is read before the state changes, so the action names what this click
        // will do. A praised episode reports "unlike".
        pingback.setAction(bean.isPraise() ? "unlike" : "like");
        pingback.send();
    }

    public String getComicId() {
        return comicId;
    }

    public ReadHistoryBean getHistoryBean() {
        return historyBean;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setHistoryBean(ReadHistoryBean historyBean) {
        this.historyBean = historyBean;
    }

    @Override
    protected void onBindViewHolder(@NonNull ChapterViewHolder holder, @NonNull final CataLogBean.AllCatalogBean.ComicEpisodesBean bean) {
        renderBookCover(holder.coverView, bean.getEpisodeCover());
        // 判断 是否锁定
        if (bean.getEpisodeAuthStatus() == 3) {
            holder.shadowCoverLayout.setVisibility(View.VISIBLE);
            if (bean.getMemberBenefitType() == 1) {
                holder.freeTypeTag.setVisibility(View.VISIBLE);
                holder.freeTypeTag.setText("");
            } else if (bean.getMemberBenefitType() == 2) {
                holder.freeTypeTag.setVisibility(View.VISIBLE);
                holder.freeTypeTag.setText("");
            } else if (bean.getMemberBenefitType() == 4) {
                holder.freeTypeTag.setVisibility(View.VISIBLE);
                holder.freeTypeTag.setText("");
            } else {
                holder.freeTypeTag.setVisibility(View.GONE);
            }

        } else {
            holder.shadowCoverLayout.setVisibility(View.GONE);
            holder.freeTypeTag.setVisibility(View.GONE);
        }

        // The episode order and title are joined by " - ". For example, order 12 and title "Start"
        // give "12 - Start".
        holder.titleView.setText(bean.getEpisodeOrder() + " - " + bean.getEpisodeTitle());

        holder.timeView.setText(TimeUtils.formatTime(bean.getLastUpdateTime(), "yyyy-MM-dd"));

        // Counts of zero or below hide the view. Here the raw count is shown; a later like or
        // unlike rewrites it through convertLikeNumToString.
        if (bean.getLikes() > 0) {
            holder.praiseNumView.setVisibility(View.VISIBLE);
            holder.praiseNumView.setText("" + bean.getLikes());
        } else {
            holder.praiseNumView.setVisibility(View.GONE);
        }

        holder.chapterInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time so the position still matches after
                // items move.
                EventBus.getDefault().post(new MineInfoEvent(46, bean, holder.getAdapterPosition()));
            }
        });

        holder.praiseIcon.setImageResource(bean.isPraise() ? R.drawable.ic_like_24_pressed : R.drawable.ic_like_24_normal);

        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上报点击 点赞按钮 的 pingback
                uploadLikeBtnPingBack(bean);


                // The pingback above is sent before this check, so taps by logged-out users are
                // counted too. Those taps open login and change nothing else.
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(holder.itemView.getContext());
                    return;
                }

                changeStarStates(!bean.isPraise(), bean.getEpisodeId() + "",
                        "" + ComicCataLogItemViewBinder.this.comicId, holder.praiseIcon, holder.praiseNumView, holder.getAdapterPosition(), bean);
            }
        });

        // When a history exists, getChapterId() must be non-null. The episode id is compared as a
        // string.
        if (historyBean != null && historyBean.getChapterId().equals("" + bean.getEpisodeId())) {
            holder.historyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.historyIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ChapterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.item_chapter_comic, viewGroup, false);
        return new ChapterViewHolder(view);
    }

    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout chapterInfoLayout;
        private CommonCoverDraweeView coverView;
        private RelativeLayout shadowCoverLayout;
        private AcgTagView freeTypeTag;
        private TextView titleView;
        private TextView timeView;
        private LinearLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseNumView;
        private ImageView historyIcon;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            chapterInfoLayout = itemView.findViewById(R.id.rl_chapter_info);
            coverView = itemView.findViewById(R.id.img_comic_cover);
            shadowCoverLayout = itemView.findViewById(R.id.rl_comic_shadow_cover);
            freeTypeTag = itemView.findViewById(R.id.tag_free_type);
            titleView = itemView.findViewById(R.id.tv_comic_title);
            timeView = itemView.findViewById(R.id.tv_comic_time);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            praiseIcon = itemView.findViewById(R.id.img_praise);
            praiseNumView = itemView.findViewById(R.id.tv_praise_num);
            historyIcon = itemView.findViewById(R.id.img_history);
        }
    }
}
