/*
 * RecyclerView adapter for a comic episode preview: row 0 is a header, one row follows per preview
 * page image, and a footer closes the list; while loadState is nonzero the list shows just two
 * loading or error rows instead. setDataWithState copies the bean's picture list into pages,
 * keeping only the first showSize entries when the reader lacks authorization, then records
 * loadState and refreshes everything. Holders read the adapter's shared fields (data, pages,
 * title, tags, brief, following, liked, loadState) at bind time, and header and footer binds also
 * read follow and praise state from the local comic database. Clicks go to a weakly held
 * PreviewActionListener, and every bind reports a page index to a weakly held ComicPreviewView.
 */
package com.iqiyi.acg.comic.cpreview;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cpreview.widget.ComicPreviewTagView;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.config.image.ImageSizeConfig;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewEpisodeBaseBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewPageBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.velreren.context.QyContext;

/**
 * View types used throughout: 0 empty row, 1 page image, 2 footer, 3 error, 4 loading, 5 header.
 */
public class ComicPreviewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;

    //adapter 数据
    private PreviewDataBean data;
    /**
     * Rebuilt only by setDataWithState; adapter position p of a page row maps to pages.get(p - 1)
     * because row 0 is the header.
     */
    private List<PreviewPageBean> pages;
    private String title;
    private String tags;
    private String brief;
    /**
     * Written by both header and footer binds from the praised-episode ids in the database, and
     * read by the praise click lambdas when the click happens, so the last bind decides the value
     * sent.
     */
    private boolean liked = false;

    // 是否关注
    private volatile boolean following;
    /**
     * Weak references keep the adapter from holding the listener and page view strongly, so each
     * callback site first checks that the reference exists and has not been cleared.
     */
    private WeakReference<PreviewActionListener> listenerRef;
    private WeakReference<ComicPreviewView> pageListenerRef;
    /**
     * 0 shows content rows; 3 shows loading rows; any other nonzero value shows error rows, and 2
     * among those selects the network-unavailable image and text.
     */
    private volatile int loadState = 0;

    public ComicPreviewImageAdapter(@NonNull Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // In a loading or error state the count is fixed at two, whatever pages holds.
        if (loadState != 0) {
            return 2;
        }
        // Header plus footer add two rows, so five pages give seven rows: header, pages at 1 to 5,
        // footer at 6.
        int size = pages == null ? 0 : pages.size();
        return size + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int pageSize = pages == null ? 0 : pages.size();
        int viewType = 0;

        // Every position gets the same loading or error type while loadState is nonzero; no header
        // or footer exists then.
        if (loadState != 0) {
            viewType = loadState == 3 ? 4 : 3;
        } else if (position == pageSize + 1 && pageSize > 0) {
            viewType = 2;
        } else if (position > 0 && position <= pageSize) {
            viewType = 1;
        } else if (position == 0) {
            viewType = 5;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BaseHolder)) {
            return;
        }
        BaseHolder baseHolder = (BaseHolder) holder;
        int viewType = this.getItemViewType(position);
        baseHolder.bind(position, viewType);
        // Page rows report their position, which is the 1-based page number; the footer reports
        // position - 1, the last page count (footer at 6 with five pages reports 5); other rows
        // report 0.
        int index = 0;
        if (viewType == 1) {
            index = position;
        } else if (viewType == 2) {
            index = position - 1;
        }

        // showPageIndex runs on every bind, so the index shown follows whichever row RecyclerView
        // bound last.
        if (pageListenerRef != null) {
            ComicPreviewView view = pageListenerRef.get();
            if (view != null) {
                view.showPageIndex(index);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        switch (viewType) {
            // Unknown types fall through to the empty layout, so creation never leaves holder
            // unassigned.
            default:
            case 0:
                View layout = inflater.inflate(R.layout.comic_preview_page_empty_layout, parent, false);
                holder = new EmptyHolder(layout);
                break;
            case 1:
                layout = inflater.inflate(R.layout.comic_preview_page_image_layout, parent, false);
                holder = new PageImageHolder(layout);
                break;
            case 2:
                layout = inflater.inflate(R.layout.comic_preview_page_footer_layout, parent, false);
                holder = new FooterHolder(layout);
                break;
            case 3:
                layout = inflater.inflate(R.layout.loading_layout_error, parent, false);
                holder = new ErrorHolder(layout);
                break;
            case 4:
                layout = inflater.inflate(R.layout.loading_layout_loading, parent, false);
                holder = new LoadingHolder(layout);
                break;
            case 5:
                layout = inflater.inflate(R.layout.comic_preview_brief_header_layout, parent, false);
                holder = new HeaderHolder(layout);
                break;
        }
        return holder;
    }

    /**
     * Returns null for any non-page row, which callers treat as nothing to bind.
     */
    private Object getPageItem(int position) {
        int itemViewType = this.getItemViewType(position);
        if (itemViewType != 1) {
            return null;
        }
        return this.pages.get(position - 1);
    }

    public void setListener(@NonNull PreviewActionListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void setPageListener(@NonNull ComicPreviewView listener) {
        pageListenerRef = new WeakReference<>(listener);
    }

    /**
     * These values take priority: setDataWithState copies the comic's title, tags and brief only
     * into fields that are still empty. No refresh is triggered here, so the header shows them on
     * its next bind.
     */
    public void setHeaderInfo(String title, String tags, String brief) {
        this.title = title;
        this.tags = tags;
        this.brief = brief;
    }

    /**
     * Delegating to super means payload updates go through the two-argument onBindViewHolder and
     * rebind the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Only the bean is replaced; pages, header text and loadState keep their values, so changes
     * appear only where binds read data directly, such as the footer and the header counts.
     */
    public void setData(PreviewDataBean data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void setDataWithState(PreviewDataBean data, int loadState) {
        this.data = data;
        // Fills header text from the comic only where setHeaderInfo or an earlier call left it
        // empty, so values set first are never overwritten.
        if (this.data != null && this.data.comic != null) {
            if (!TextUtils.isEmpty(this.data.comic.title) && TextUtils.isEmpty(title)) {
                this.title = this.data.comic.title;
            }
            if (!TextUtils.isEmpty(this.data.comic.brief) && TextUtils.isEmpty(brief)) {
                this.brief = this.data.comic.brief;
            }
            if (!TextUtils.isEmpty(this.data.comic.comicTag) && TextUtils.isEmpty(tags)) {
                this.tags = this.data.comic.comicTag;
            }
        }

        // The adapter owns this list: it is created once, cleared on every call and filled by
        // copying, so a null or empty picture list leaves zero pages.
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.clear();

        if (data != null && data.pictureList != null && data.pictureList.size() > 0) {
            int auth = data.hasGeneralAuth;

            // Full access when the general-auth flag is 1 and the user holds general auth, or when
            // authStatus is anything but 3; otherwise the list is cut to showSize. Example: 20
            // pictures, showSize 5, authStatus 3, no general auth gives five page rows.
            if ((auth == 1 && UserInfoHelper.isGeneralAuth())
                    || data.authStatus != 3) {
                pages.addAll(data.pictureList);
            } else {
                if (data.pictureList.size() > data.showSize) {
                    List<PreviewPageBean> list = data.pictureList.subList(0, data.showSize);
                    pages.addAll(list);
                } else {
                    pages.addAll(data.pictureList);
                }
            }
        }

        // loadState is assigned after pages are rebuilt so the single notify below covers both
        // count and view types.
        this.loadState = loadState;
        this.notifyDataSetChanged();
    }

    public void setFollowing(boolean following) {
        this.following = following;
        // In a loading or error state there are no header or footer rows to refresh.
        if (loadState != 0) {
            return;
        }
        // Row 0 is the header and the last row the footer, both showing follow state; the header
        // bind re-reads follow state from the database when comic data exists, which can replace
        // the value passed in.
        this.notifyItemChanged(0);
        this.notifyItemChanged(getItemCount() -1);
    }

    /**
     * Base for all row holders; bind receives the position and the type the adapter computed for
     * it.
     */
    abstract static class BaseHolder extends RecyclerView.ViewHolder {
        protected View itemView;
        public BaseHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        abstract void bind(int position, int viewType);
    }

    class EmptyHolder extends BaseHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, int viewType) {

        }
    }

    class PageImageHolder extends BaseHolder {
        private LinearLayout loadingView;
        private SimpleDraweeView imageView;
        private LinearLayout errorView;
        private TextView reloadBtn;

        /**
         * A new holder starts in the loading look: spinner visible, image fully transparent, error
         * panel hidden.
         */
        public PageImageHolder(View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.comic_preview_page_image_loading);
            imageView = itemView.findViewById(R.id.comic_preview_page_image);
            errorView= itemView.findViewById(R.id.comic_preview_page_image_error);
            reloadBtn= itemView.findViewById(R.id.comic_preview_page_image_reload);

            setupHierarchy();

            loadingView.setVisibility(View.VISIBLE);
            imageView.setAlpha(0f);
            errorView.setVisibility(View.GONE);
        }

        /**
         * CENTER_CROP fills the view sized below from the page's aspect ratio.
         */
        private void setupHierarchy() {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
            GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
            imageView.setHierarchy(hierarchy);
        }

        @Override
        void bind(int position, int viewType) {

            // Type is recomputed so a holder bound against a position that is no longer a page row
            // does nothing.
            int curETmp = ComicPreviewImageAdapter.this.getItemViewType(position);
            if (curETmp != viewType || viewType != 1) {
                return;
            }

            Object item = ComicPreviewImageAdapter.this.getPageItem(position);
            if (!(item instanceof PreviewPageBean)) {
                return;
            }
            PreviewPageBean bean = (PreviewPageBean) item;

            // Recycled holders may still show a previous page or its error, so the loading look is
            // restored before each new load.
            loadingView.setVisibility(View.VISIBLE);
            imageView.setAlpha(0f);
            errorView.setVisibility(View.GONE);

            // A page without positive dimensions or without a URL cannot be sized, so the bind
            // stops here and the row stays in the loading state.
            if (bean.height <= 0 || bean.width <= 0 || TextUtils.isEmpty(bean.imageUrl)) {
                return;
            }

            int screenWidth = ScreenUtils.getScreenWidth();
            // Scales page height to the screen width keeping the aspect ratio; an 800 x 1200 page
            // on a 1080-wide screen gives 1200 * 1080 / 800 = 1620.
            int targetHeight = bean.height * screenWidth / bean.width;

            // A zero screen width or a height that rounds down to zero leaves the row in its
            // loading look without loading.
            if (screenWidth <= 0 || targetHeight <= 0) {
                return;
            }

            ViewGroup.LayoutParams param = imageView.getLayoutParams();
            param.width = screenWidth;
            param.height = targetHeight;
            imageView.setLayoutParams(param);

            // The image becomes visible only once the final image is set; a failure hides the
            // spinner and shows the error panel with its reload button.
            ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    loadingView.setVisibility(View.GONE);
                    imageView.setAlpha(1f);
                    errorView.setVisibility(View.GONE);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();

                    loadingView.setVisibility(View.GONE);
                    imageView.setAlpha(0f);
                    errorView.setVisibility(View.VISIBLE);
                }
            };
            loadImage(imageView, bean.imageUrl, screenWidth, targetHeight, listener);

            // Reload repeats the same request with the same size and listener, but only when a
            // network is available; otherwise it shows a toast and leaves the error panel up.
            reloadBtn.setOnClickListener(v -> {
                if (com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkAvailable(QyContext.sAppContext)) {
                    loadImage(imageView, bean.imageUrl, screenWidth, targetHeight, listener);
                } else {
                    ToastUtils2.showToast(QyContext.sAppContext, "网络未连接，请检查网络设置");
                }
            });
        }
    }

    class FooterHolder extends BaseHolder {
        private LinearLayout collectLayout;
        private LinearLayout continueLayout;

        private View praiseContainer;
        private ImageView praiseIcon;
        private TextView praiseCount;

        private View followContainer;
        private ImageView followIcon;
        private TextView followText;
        private View shareContainer;
        private View authorContainer;
        private View lastEpisodeContainer;
        private View nextEpisodeContainer;


        /**
         * Views are looked up once here and reused across binds of recycled footers.
         */
        public FooterHolder(View itemView) {
            super(itemView);

            TextView tipText = itemView.findViewById(R.id.comic_preview_bottom_tip_txt);
            collectLayout = itemView.findViewById(R.id.comic_preview_bottom_collect_layout);
            ImageView collectImg = itemView.findViewById(R.id.comic_preview_bottom_collect_img);
            TextView collectTxt = itemView.findViewById(R.id.comic_preview_bottom_collect_txt);
            continueLayout = itemView.findViewById(R.id.comic_preview_bottom_continue_layout);
            TextView continueTxt = itemView.findViewById(R.id.comic_preview_bottom_continue_txt);

            praiseContainer = itemView.findViewById(R.id.comic_preview_footer_praise_container);
            praiseIcon = itemView.findViewById(R.id.img_praise_preview);
            praiseCount = itemView.findViewById(R.id.comic_preview_footer_praise_count);
            followContainer = itemView.findViewById(R.id.comic_preview_footer_follow_container);
            followIcon = itemView.findViewById(R.id.comic_preview_footer_follow_btn);
            followText = itemView.findViewById(R.id.comic_preview_footer_follow_txt);
            shareContainer = itemView.findViewById(R.id.comic_preview_footer_share_container);
            authorContainer = itemView.findViewById(R.id.comic_preview_footer_author_container);
            TextView authorName = itemView.findViewById(R.id.comic_preview_footer_author_name);
            lastEpisodeContainer = itemView.findViewById(R.id.comic_preview_footer_last_episode_container);
            nextEpisodeContainer = itemView.findViewById(R.id.comic_preview_footer_next_episode_container);
        }

        @Override
        void bind(int position, int viewType) {

            // Without full data the defaults treat the episode as both first and last, hiding the
            // previous and next episode entries.
            boolean isLast = true;
            boolean isFirst = true;
            boolean needAuth = false;

            if (data == null || data.comic == null || data.episode == null || data.lastEpisode == null) {
                // 未获取数据前，都按照禁用处理
            } else {
                // Last means this episode's order equals the last episode's order; first means
                // order 1.
                isLast = data.episode.episodeOrder == data.lastEpisode.episodeOrder;
                isFirst = data.episode.episodeOrder == 1;

                // Same access test as setDataWithState, inverted: needAuth is true exactly when
                // the page list is limited to showSize.
                int auth = data.hasGeneralAuth;
                if ((auth == 1 && UserInfoHelper.isGeneralAuth())
                        || data.authStatus != 3) {
                    needAuth = false;
                } else {
                    needAuth = true;
                }
            }

            collectLayout.setSelected(following);
            // The continue entry is selected when authorization is needed or a later episode
            // exists.
            continueLayout.setSelected(needAuth || !isLast);
            followIcon.setImageResource(following ?
                    R.drawable.ic_follow_48_pressed : R.drawable.ic_follow_48_normal);
            followText.setText(itemView.getResources().getString(following ? R.string.comic_preview_footer_followed : R.string.comic_preview_footer_unfollow));

            // 收藏
            if (viewType == 2) {
                // Collect and follow containers send the same request, computed from following
                // when tapped.
                collectLayout.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onFollowClick(!following);
                    }
                });

                followContainer.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onFollowClick(!following);
                    }
                });

                // Effectively final copies let the lambdas capture the values computed for this
                // bind.
                boolean finalIsLast = isLast;
                boolean finalNeedAuth = needAuth;
                continueLayout.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onNextEpisodeClick(finalIsLast, finalNeedAuth);
                    }
                });

                // The next-episode entry is hidden on the last episode, yet its listener is still
                // attached.
                nextEpisodeContainer.setVisibility(isLast ? View.GONE : View.VISIBLE);
                nextEpisodeContainer.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onNextEpisodeClick(finalIsLast, finalNeedAuth);
                    }
                });

                lastEpisodeContainer.setVisibility(isFirst ? View.GONE : View.VISIBLE);
                boolean finalIsFirst = isFirst;
                lastEpisodeContainer.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onLastEpisodeClick(finalIsFirst, finalNeedAuth);
                    }
                });

                // 获取点赞状态
                if (data != null && data.episode != null) {
                    PreviewEpisodeBaseBean episodeBaseBean = data.episode;
                    // Logged-out users are looked up under the id "0", so their praise records are
                    // kept apart from logged-in ones.
                    List<String> episodeIds = PureComicDataBaseHolder.getInstance().getDatabase()
                            .findPraiseEpisodeIds(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
                    liked = episodeIds.contains(episodeBaseBean.episodeId);
                    praiseIcon.setImageResource(liked ? R.drawable.ic_like_48_pressed : R.drawable.ic_like_48_normal);
                }
                // With no episode the count shows 0.
                praiseCount.setText(itemView.getResources().getString(R.string.comic_preview_footer_praise, (data != null && data.episode != null) ? data.episode.getLikes() : 0));
                praiseContainer.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        // Passes the current liked value, which the header bind may have changed
                        // since this footer was bound.
                        listener.onPraiseClick(liked);
                    }
                });
                shareContainer.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onShareClick();
                    }
                });
                // Every footer action follows the same pattern: resolve the weak listener and do
                // nothing if it is gone.
                authorContainer.setOnClickListener(view -> {
                    if (listenerRef == null) {
                        return;
                    }
                    PreviewActionListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onAuthorClick();
                    }
                });
            }
        }
    }

    class LoadingHolder extends BaseHolder {
        private View loadingView;
        private View loadingWeakView;
        private ImageView loadingIcon;

        public LoadingHolder(View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.LoadingView);
            loadingWeakView = itemView.findViewById(R.id.LoadingViewWeak);
            loadingIcon = itemView.findViewById(R.id.loading_iv_weak);
        }

        @Override
        void bind(int position, int viewType) {
            // The compact loading variant is shown over the preview background, and its icon's
            // background is cast to AnimationDrawable and started on every bind.
            itemView.setBackground(itemView.getResources().getDrawable(R.drawable.bg_comic_preview_bg));
            loadingView.setVisibility(View.GONE);
            loadingWeakView.setVisibility(View.VISIBLE);
            ((AnimationDrawable)loadingIcon.getBackground()).start();
        }
    }

    class ErrorHolder extends BaseHolder {
        private ImageView imageView;
        private TextView errorText;
        private TextView actionBtn;

        public ErrorHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            errorText = itemView.findViewById(R.id.error_tv);
            actionBtn = itemView.findViewById(R.id.tv_action_error);
        }

        @Override
        void bind(int position, int viewType) {
            itemView.setBackground(itemView.getResources().getDrawable(R.drawable.bg_comic_preview_bg));
            // loadState 2 selects the network-unavailable image and text; every other error state
            // gets the generic error pair.
            imageView.setImageResource(loadState == 2
                    ? com.iqiyi.acg.publicresources.R.drawable.empty_img_network_not_available
                    : com.iqiyi.acg.publicresources.R.drawable.empty_img_error_occurs);
            errorText.setText(itemView.getResources().getString(loadState == 2
                    ? com.iqiyi.acg.publicresources.R.string.loadingView_network_not_available
                    : com.iqiyi.acg.publicresources.R.string.loadingView_net_error));
            // Retry is handed to the listener, which is expected to reload and call
            // setDataWithState again.
            actionBtn.setOnClickListener(v -> {
                if (listenerRef == null) {
                    return;
                }
                PreviewActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onRetryClick();
                }
            });
            // Touches are forwarded to the listener but never consumed, because the callback
            // always returns false.
            itemView.setOnTouchListener((v, event) -> {
                if (listenerRef == null) {
                    return false;
                }
                PreviewActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onTouch2(v, event);
                }
                return false;
            });
            itemView.setVisibility(View.VISIBLE);
        }
    }

    class HeaderHolder extends BaseHolder {
        private LinearLayout closeBtn;
        private TextView titleView;

        private View detailText;
        private View detailArrow;
        private LinearLayout tagsContainer;

        private TextView briefView;

        private TextView contentTitleView;

        private TextView followBtn;

        private TextView episodesCountView;

        private ImageView praiseBtn;


        private TextView praiseCountView;

        public HeaderHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.comic_preview_brief_header);
            closeBtn = itemView.findViewById(R.id.comic_preview_header_close);
            titleView = itemView.findViewById(R.id.comic_preview_header_title);
            detailText = itemView.findViewById(R.id.comic_preview_header_detail_txt);
            detailArrow = itemView.findViewById(R.id.comic_preview_header_detail_arrow);

            tagsContainer = itemView.findViewById(R.id.comic_preview_tags_container);

            briefView = itemView.findViewById(R.id.comic_preview_content_brief);

            contentTitleView = itemView.findViewById(R.id.comic_preview_content_title);

            followBtn = itemView.findViewById(R.id.comic_preview_follow_btn);

            episodesCountView = itemView.findViewById(R.id.comic_preview_header_episodes_count);

            praiseBtn = itemView.findViewById(R.id.comic_preview_header_praise_btn);

            praiseCountView = itemView.findViewById(R.id.comic_preview_header_praise_count);
        }

        /**
         * Rebinding refreshes every header element from adapter fields and the database, which is
         * what setFollowing's notify on row 0 relies on.
         */
        @Override
        void bind(int position, int viewType) {

            closeBtn.setOnClickListener(v -> {
                if (listenerRef == null) {
                    return;
                }
                PreviewActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onHeaderClose();
                }
            });

            detailText.setOnClickListener(v -> {
                if (listenerRef == null) {
                    return;
                }
                PreviewActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onDetailClick();
                }
            });

            detailArrow.setOnClickListener(v -> {
                if (listenerRef == null) {
                    return;
                }
                PreviewActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onDetailClick();
                }
            });

            // Header text comes from the adapter's fields, not the bean, so setHeaderInfo values
            // win.
            bindTitle();

            // 获取关注状态
            ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
            // The follow state is read from the local database, skipping records whose status is
            // 2, and it overwrites the adapter's following field on every header bind once comic
            // data is present.
            if (data != null && data.comic != null) {
                StarComicBean starComicBean = comicDao.findStarExcludingStatus(data.comic.comicId,
                        UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2);
                following = starComicBean != null;
            }
            // The freshly read state drives the button look, and the footer picks up the same
            // field on its next bind.
            bindFollow(following);

            bindTags();

            bindBrief();

            // Cleared first so a recycled header does not keep an earlier episode title when the
            // current one is missing.
            contentTitleView.setText("");

            if (data != null && data.episode != null) {
                String eTitle = TextUtils.isEmpty(data.episode.episodeTitle) ? "" : data.episode.episodeTitle;
                contentTitleView.setText(eTitle);
            }
            contentTitleView.setVisibility(loadState == 0 ? View.VISIBLE : View.GONE);

            // Episode count and praise count fall back to 0 until comic and episode data arrive.
            episodesCountView.setText(itemView.getResources().getString(R.string.comic_preview_episodes_count, data != null && data.comic != null ? data.comic.episodeCount : 0));

            praiseCountView.setText(String.valueOf(data != null && data.episode != null ? data.episode.getLikes() : 0));

            // 获取点赞状态
            if (data != null && data.episode != null) {
                PreviewEpisodeBaseBean episodeBaseBean = data.episode;
                List<String> episodeIds = PureComicDataBaseHolder.getInstance().getDatabase()
                        .findPraiseEpisodeIds(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
                liked = episodeIds.contains(episodeBaseBean.episodeId);
                praiseBtn.setImageResource(liked ? R.drawable.ic_like_32_pressed : R.drawable.ic_like_32_normal);
            }
            praiseBtn.setOnClickListener(view -> {
                PreviewActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onPraiseClick(liked);
                }
            });
        }

        /**
         * Null and empty titles both show as an empty string.
         */
        private void bindTitle() {
            String title = TextUtils.isEmpty(ComicPreviewImageAdapter.this.title) ? "" : ComicPreviewImageAdapter.this.title;
            titleView.setText(title);
        }

        private void bindBrief() {
            String brief = TextUtils.isEmpty(ComicPreviewImageAdapter.this.brief) ? "" : ComicPreviewImageAdapter.this.brief;
            briefView.setText(brief);
        }

        /**
         * Builds at most three tag views from the comma-separated tags field, skipping empty
         * pieces.
         */
        private void bindTags() {
            if (tagsContainer == null) {
                return;
            }

            String tagText = ComicPreviewImageAdapter.this.tags;
            // An empty tag string returns before removeAllViews, leaving whatever tags the
            // container already holds.
            if (TextUtils.isEmpty(tagText)) {
                return;
            }
            tagsContainer.removeAllViews();
            String[] tagArray = tagText.split(",");
            // A string without a comma, a single tag, clears the container and adds nothing.
            if (tagArray == null || tagArray.length <= 1) {
                return;
            }

            int tagNum = 0;
            // Example: "a,,b,c,d" adds a and b with right margins, skips the empty piece, adds c
            // without a margin, then stops at three.
            for (int i = 0; i < tagArray.length; i++) {
                String tmp = tagArray[i];
                if (!TextUtils.isEmpty(tmp)) {
                    ComicPreviewTagView tagView = new ComicPreviewTagView(itemView.getContext());
                    tagView = tagView.setText(tmp);
                    // setText may return null, and such tags are skipped without counting
                    // toward the limit of three.
                    if (tagView == null) {
                        continue;
                    }

                    // Only the first two tags get a right margin, so the third sits flush at the
                    // end.
                    boolean hasRightMargin = tagNum < 2;
                    LinearLayout.LayoutParams params = createTagParams(hasRightMargin);
                    tagsContainer.addView(tagView, params);
                    tagNum++;
                }

                if (tagNum >= 3) {
                    break;
                }
            }
        }

        /**
         * Only the background reflects the state passed in; the click handler ignores that
         * argument and reads following when tapped.
         */
        private void bindFollow(boolean follow) {
            followBtn.setBackground(follow ?
                    itemView.getResources().getDrawable(R.drawable.ic_subscribed) :
                    itemView.getResources().getDrawable(R.drawable.ic_unsubscribe));
            followBtn.setOnClickListener(view -> {
                if (listenerRef == null) {
                    return;
                }
                PreviewActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onFollowClick(!following);
                }
            });
        }

        /**
         * Tags wrap their content, and the 5dp gap is converted to pixels for the current screen
         * density.
         */
        private LinearLayout.LayoutParams createTagParams(boolean hasRightMargin) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            if (hasRightMargin) {
                params.rightMargin = DensityUtil.dip2px(itemView.getContext(), 5.0F);
            }
            return params;
        }
    }

    /**
     * Loads url into imageView decoded at roughly width by height, with a maximum bitmap size of
     * twice ImageSizeConfig.baseBitmapSize; the listener receives the final-image and failure
     * events.
     */
    private void loadImage(SimpleDraweeView imageView, String url, int width, int height, ControllerListener<ImageInfo> listener) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height, ImageSizeConfig.baseBitmapSize * 2));
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build());
        // Passing the old controller lets Fresco reuse it, so a recycled view switches to the new
        // request without building a fresh controller each time.
        DraweeController controller = controllerBuilder.setControllerListener(listener)
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
    }

    /**
     * Callbacks for user actions in the preview. Follow clicks carry the negation of following,
     * praise clicks carry the current liked value, and episode clicks carry the footer's first or
     * last flag with its needAuth value.
     */
    interface PreviewActionListener {
        void onFollowClick(boolean toFlow);
        void onPraiseClick(boolean toPraise);
        void onShareClick();
        void onAuthorClick();
        void onLastEpisodeClick(boolean isSingleEpisode, boolean hasAuth);
        void onNextEpisodeClick(boolean isSingleEpisode, boolean hasAuth);
        void onDetailClick();
        void onHeaderClose();
        void onRetryClick();
        void onTouch2(View view, MotionEvent event);
    }
}
