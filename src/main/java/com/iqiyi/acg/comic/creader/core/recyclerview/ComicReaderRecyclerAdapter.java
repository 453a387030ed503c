/*
 * Adapts the reader's page list to a RecyclerView with one item per page and an optional footer as
 * the last item. Each bind looks up the page's load state, which AcgRecyclerControllerListener
 * writes. From that state it keeps the shown image, shows the error or loading view, or starts a
 * Fresco load sized to the page's aspect ratio. View holders pass danmaku actions to an external
 * listener. The adapter holds at most one open danmaku popup.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReaderDimens;
import com.iqiyi.acg.comic.creader.ReaderLoadingView;
import com.iqiyi.acg.comic.creader.ReaderNetErrorView;
import com.iqiyi.acg.comic.creader.core.ReaderCallbacks;
import com.iqiyi.acg.comic.creader.core.RetryCallback;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView.DanmakuActionListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView.DanmakuPopupListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPresenter;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPopup;
import com.iqiyi.acg.runtime.app.AppContext;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

import java.util.HashMap;
import java.util.Map;

class ComicReaderRecyclerAdapter extends RecyclerView.Adapter<ComicReaderRecyclerAdapter.ReaderViewHolder> {
	private static final String TAG = "Reader/" + ComicReaderRecyclerAdapter.class.getSimpleName();

	/**
	 * Used only for the last position, and only while a footer view is set.
	 */
	static final int TYPE_FOOTER = 1;
	public static final int TYPE_NORMAL = 2;
	/**
	 * Payload for notifyItemChanged; with only the two-argument onBindViewHolder overridden, such
	 * a change still runs the full bind.
	 */
	static final int UPDATE_TYPE_PROGRESS = 10086;

	public Context context;
	private View mFooterView;
	/**
	 * Keys are episodeId + "_" + pageIndex. Values are "0" (loading), "1" (loaded) or "-1"
	 * (failed), and a missing key means no request is active.
	 */
	private Map<String, String> mPicLoadState = new HashMap<>();

	private RetryCallback mRetryCallback;
	private LayoutInflater inflater;
	private ReaderCallbacks.PageDataProvider mSwitcherCallback;
	private DanmakuPopup mCurrentPopup;
	private DanmakuActionListener mDanmakuCallback;


	ComicReaderRecyclerAdapter(Context context,
							   RetryCallback retryCallback,
							   ReaderCallbacks.PageDataProvider switcherCallback) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mRetryCallback = retryCallback;
		mSwitcherCallback = switcherCallback;
	}

	/**
	 * Keeps mSwitcherCallback, so getItemCount and binding still work after this call.
	 */
	void clear() {
		mRetryCallback = null;
		context = null;
	}


	@Override
	public int getItemCount() {
		// With no pages the list is empty even if a footer is set.
		if (mSwitcherCallback.getPageCount() == 0) {
			return 0;
		} else {
			return mFooterView != null ? mSwitcherCallback.getPageCount() + 1 : mSwitcherCallback.getPageCount();
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it names a slot, not a particular page.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (mFooterView != null && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		} else {
			return TYPE_NORMAL;
		}
	}


	/**
	 * Dismisses the single popup that onShowPopup tracks.
	 */
	void hideDanmakuAction() {
		if (mCurrentPopup != null) {
			mCurrentPopup.dismiss();
		}
		mCurrentPopup = null;
	}

	/**
	 * Notifies before nulling the fields; getItemCount reads mSwitcherCallback without a check, so
	 * it must not run after this.
	 */
	void onDestroy() {
		notifyDataSetChanged();
		mRetryCallback = null;
		context = null;
		mFooterView = null;
		mSwitcherCallback=null;
		inflater=null;
	}


	void removeFooterView() {
		mFooterView = null;
		// Called after clearing the footer, so getItemCount() here is the index the footer
		// held, which is the page count.
		notifyItemRemoved(getItemCount());
	}

	/**
	 * The flag is stored as the item view's tag, so it travels with the recycled view.
	 */
	public void resetDivider(ReaderViewHolder viewHolder, boolean isEpisodeDivider) {
		viewHolder.itemView.setTag(isEpisodeDivider);
	}

	/**
	 * Width is always itemWidth and height scales by the given ratio. A zero height or width keeps
	 * itemHeight. Unchanged params return early, which avoids another layout pass.
	 */
	public void resetHeightAndWidth(String tag, ReaderViewHolder viewHolder, int height, int width) {
		int displayWidth = ReaderDimens.itemWidth;
		int displayHeight = ReaderDimens.itemHeight;
		if (height != 0 && width != 0) {
			displayHeight = (int) ((displayWidth * 1.0 * height) / (width * 1.0));
		}
		ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
		if (params.height == displayHeight && params.width == displayWidth) {
			return;
		}
		params.width = displayWidth;
		params.height = displayHeight;
		viewHolder.itemView.setLayoutParams(params);
	}

	/**
	 * A null status removes the entry, so the next bind starts a new load rather than reusing the
	 * old state.
	 */
	public void resetLoadState(String episodeId, int pageIndex, String status) {
		if (status==null){
			mPicLoadState.remove(episodeId+"_"+pageIndex);
		}
		else {
			mPicLoadState.put(episodeId+"_"+pageIndex,status);
		}
	}

	public void setDanmakuCallback(DanmakuActionListener danmakuCallback) {
		mDanmakuCallback = danmakuCallback;
	}

	/**
	 * Set the footer first: getItemCount then includes it, and getItemCount() - 1 is its index.
	 */
	void setFooterView(View footerView) {
		mFooterView = footerView;
		notifyItemInserted(getItemCount() - 1);
	}

	/**
	 * A footer holder has null image, loading, error and danmaku fields; only the danmaku methods
	 * check for null.
	 */
	class ReaderViewHolder extends RecyclerView.ViewHolder implements DanmakuActionListener {
		public SimpleDraweeView imageView;
		public ReaderLoadingView loadingView;
		public ReaderNetErrorView errorView;
		public DanmakuContainerView danmakuContainer;
		public ImageView waterMarkView;
		/**
		 * "empty" marks no request on this holder; showView and onBindViewHolder compare this
		 * field with the page URL to skip reloading.
		 */
		public String loadedUrl = "empty";
		protected View rootView;

		public void setWaterMarkVisible(boolean visible) {
			if (waterMarkView != null) {
				waterMarkView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}

		public ReaderViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			// The footer view keeps its own content, so no child views are looked up.
			if (itemView == mFooterView) {
				return;
			}
			imageView = itemView.findViewById(R.id.reader_scroll_adapter_iv_image);
			loadingView = itemView.findViewById(R.id.reader_scroll_adapter_ll_loading);
			errorView = itemView.findViewById(R.id.reader_scroll_adapter_ll_error);
			danmakuContainer = itemView.findViewById(R.id.reader_scroll_danmaku_container);
			// Danmaku actions from the container come back here and are forwarded to
			// mDanmakuCallback when it is set.
			danmakuContainer.setIDanmakuApi(this);
			waterMarkView = itemView.findViewById(R.id.reader_img_water_mark);
		}

		@Override
		public void onDislikeDanmu(String id) {
			if (mDanmakuCallback == null) {
				return;
			}
			mDanmakuCallback.onDislikeDanmu(id);
		}

		@Override
		public void onLikeDanmu(String id) {
			if (mDanmakuCallback == null) {
				return;
			}
			mDanmakuCallback.onLikeDanmu(id);
		}

		@Override
		public void onShowDanmakuList(int pageIndex, float x, float y) {
			if (mDanmakuCallback == null) {
				return;
			}
			mDanmakuCallback.onShowDanmakuList(pageIndex, x, y);
		}

		@Override
		public void onShowPopup(DanmakuItemView itemView, DanmakuPopupListener listener,
								String danmakuId) {
			// Only one popup is open across all holders, so any earlier one is dismissed first.
			if (mCurrentPopup != null) {
				mCurrentPopup.dismiss();
			}
			mCurrentPopup = DanmakuPopup.show(itemView, new DanmakuPopupListener() {
				@Override
				public void onDislikeClick() {
					listener.onDislikeClick();
					// The caller's listener always runs. The dislike is forwarded only when the
					// stored status is not already "false".
					if ("false".equals(DanmakuPresenter.getLikeStatus("" + danmakuId))) {
						return;
					}
					onDislikeDanmu("" + danmakuId);
				}

				@Override
				public void onLikeClick() {
					listener.onLikeClick();
					// Same rule for likes: skipped when the status is already "true".
					if ("true".equals(DanmakuPresenter.getLikeStatus("" + danmakuId))) {
						return;
					}
					onLikeDanmu("" + danmakuId);
				}

				@Override
				public void onDismiss() {
					listener.onDismiss();
					// Clearing the field keeps hideDanmakuAction from dismissing a popup that is
					// already closed.
					mCurrentPopup = null;
				}
			});

		}

		public void addDanmaku(int imageIndex, float x, float y, final float imgRatioX, final float imgRatioY, final int paddingLeft) {
			if (danmakuContainer == null) {
				return;
			}
			danmakuContainer.addDanmaku(imageIndex, x, y, imgRatioX, imgRatioY, paddingLeft);
		}

		public void addDanmakuItem(float x, float y, DanmakuItemBean danmakuBase) {
			if (danmakuContainer == null) {
				return;
			}
			danmakuContainer.addDanmakuItem(x, y, danmakuBase);
		}
	}

	/**
	 * Detaches the image controller, hides the overlays and resets loadedUrl, so the next bind on
	 * this holder loads its page again.
	 */
	private void releaseViewHolder(ReaderViewHolder viewHolder) {
		if (viewHolder.errorView != null) {
			viewHolder.errorView.setReload(false, null);
			viewHolder.errorView.setVisibility(View.GONE);
		}
		if (viewHolder.imageView != null) {
			viewHolder.imageView.setController(null);
		}
		if (viewHolder.loadingView != null) {
			viewHolder.loadingView.setVisibility(View.GONE);
		}
		viewHolder.loadedUrl = "empty";
	}

	public void showError(final ReaderViewHolder viewHolder, final ReaderItemData data) {
		// Resetting loadedUrl keeps showView from skipping a retry of the same URL.
		viewHolder.loadedUrl = "empty";
		// Reload is enabled only for pages that are not pay backgrounds. A click with network
		// clears the state, shows loading and asks the callback to refetch by episode, order and
		// uuid. Without network it only shows a toast, and after clear or onDestroy nothing
		// happens.
		viewHolder.errorView.setReload(!data.isPayBg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkAvailable(AppContext.appContext)) {
					if (mRetryCallback != null) {
						resetLoadState(data.episodeId,data.pageIndex,null);
						showLoading(viewHolder, data);
						mRetryCallback.onRetry(data.episodeId, data.pageOrder,data.uuid);
					}
				} else {
					ToastUtils2.show(context, R.string.read_reload_network_error, 1000);
				}
			}
		});
		viewHolder.errorView.setVisibility(View.VISIBLE);
		viewHolder.loadingView.setVisibility(View.GONE);
	}

	void updateProgress(int pageIndex) {
		notifyItemChanged(pageIndex, UPDATE_TYPE_PROGRESS);
	}

	private void showLoading(ReaderViewHolder viewHolder, ReaderItemData data) {
		viewHolder.errorView.setVisibility(View.GONE);
		viewHolder.loadingView.setVisibility(View.VISIBLE);
	}

	private void hideView(ReaderViewHolder viewHolder) {
		// An empty URI drops the image the holder showed before, while the page has no URL yet.
		viewHolder.imageView.setImageURI("");
	}

	private void showView(ReaderViewHolder viewHolder, ReaderItemData data) {
		// The same URL is already requested or shown on this holder, so a new controller would
		// restart it.
		if (TextUtils.equals(viewHolder.loadedUrl, data.imageUrl)) {
			return;
		}
		DraweeController controller = viewHolder.imageView.getController();
		String imageUrl = "" + data.imageUrl;
		int displayWidth = ReaderDimens.itemWidth;
		int displayHeight = ReaderDimens.itemHeight;
		// For example, a 1000x3000 page with itemWidth 1080 gets displayHeight 1080*3000/1000 =
		// 3240.
		if (data.width > 0 && data.height > 0) {
			displayHeight = (int) ((displayWidth * 1.0 * data.height) / (data.width * 1.0));
		}
		AbstractDraweeController draweeController;
		// hasSize depends only on ReaderDimens and the derived height. When false, the plain URI
		// path loads without resize options.
		boolean hasSize = displayWidth > 0 && displayHeight > 0;
		AcgRecyclerControllerListener requestListener =
				new AcgRecyclerControllerListener(ComicReaderRecyclerAdapter.this, viewHolder, imageUrl,
						hasSize, data.episodeId, data.pageIndex,data);
		if (hasSize) {
			// The decode is scaled to the item size, with ReaderDimens.itemHeight * 2 passed as
			// the ResizeOptions max bitmap size.
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
					.setResizeOptions(new ResizeOptions(displayWidth, displayHeight,
							ReaderDimens.itemHeight * 2)).build();
			// Passing the old controller lets Fresco reuse it for the new request.
			draweeController = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(controller)
					.setContentDescription(imageUrl)
					.setControllerListener(requestListener)
					.build();
		} else {
			draweeController = Fresco.newDraweeControllerBuilder()
					.setUri(imageUrl)
					.setOldController(controller)
					.setContentDescription(imageUrl)
					.setControllerListener(requestListener)
					.build();
		}
		// Set before the controller is attached, so a rebind during the load sees the URL and does
		// not start it twice.
		viewHolder.loadedUrl = imageUrl;
		viewHolder.imageView.setController(draweeController);
		viewHolder.errorView.setVisibility(View.GONE);
		LogUtils2.info(TAG, "imageURI = " + imageUrl);
	}

	/**
	 * Sizes the item from the page data before the image loads, with the same rule and fallback as
	 * the other resetHeightAndWidth.
	 */
	public void resetHeightAndWidth(ReaderViewHolder viewHolder, ReaderItemData data) {
		boolean hasSize = data.width > 0 && data.height > 0;
		int displayWidth = ReaderDimens.itemWidth;
		int displayHeight = ReaderDimens.itemHeight;
		if (hasSize) {
			displayHeight = (int) ((displayWidth * 1.0 * data.height) / (data.width * 1.0));
		}
		ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
		if (params.height == displayHeight && params.width == displayWidth) {
			return;
		}
		params.width = displayWidth;
		params.height = displayHeight;
		viewHolder.itemView.setLayoutParams(params);
	}


	@Override
	public void onBindViewHolder(final @NonNull ReaderViewHolder viewHolder, int position) {
		if (getItemViewType(position) == TYPE_NORMAL) {
			final ReaderItemData data = mSwitcherCallback == null ? null : mSwitcherCallback.getPageData(position);
			if (data == null) {
				return;
			}
			// The state drives the bind: "1" keeps the image the holder shows, "-1" shows the error,
			// "0" shows loading, and no entry starts a load.
			String loadState=mPicLoadState.get(data.episodeId+"_"+data.pageIndex);

			LogUtils2.debug("CReaderTrace","onBindViewHolder=>"+data.episodeId+"_"+data.pageIndex+"____"+loadState+"  "+(System.nanoTime()- AcgCReaderActivity.start)/1000000,new Object[0]);

			//保证已经加载好的图片不会重置。
			if ("1".equals(loadState) && TextUtils.equals(viewHolder.loadedUrl, data.imageUrl)) {
				return;
			}
			resetDivider(viewHolder, data.showEpisodeDivider());
			resetHeightAndWidth(viewHolder, data);
			// An episode-level failure shows the error even when this page has no state.
			if ("-1".equals(loadState)||data.isEpisodeLoadFailed){
				showError(viewHolder, data);
			}else {
				// A page without a URL yet stays blank with the loading view until its data
				// arrives.
				if (TextUtils.isEmpty(data.imageUrl)) {
					hideView(viewHolder);
					showLoading(viewHolder, data);
				} else {
					// A request is already running for this page, so only the loading view is
					// shown.
					if ("0".equals(loadState)) {
						showLoading(viewHolder, data);
					} else {
						showView(viewHolder, data);
					}
				}
			}
			if (viewHolder.danmakuContainer != null) {
				viewHolder.danmakuContainer.setVisibility(View.VISIBLE);
				// Holders are reused, so old danmaku views are removed before the container
				// refreshes.
				if (viewHolder.danmakuContainer.getChildCount() > 0) {
					viewHolder.danmakuContainer.removeAllViews();
				}
				viewHolder.danmakuContainer.refreshDanmaku();
			}
		} else {
			if (viewHolder.danmakuContainer != null) {
				viewHolder.danmakuContainer.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public @NonNull
	ReaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
		// The footer holder wraps the one shared footer view instead of inflating a page layout.
		if (mFooterView != null && type == TYPE_FOOTER) {
			return new ReaderViewHolder(mFooterView);
		}
		return new ReaderViewHolder(inflater.inflate(R.layout.reader_scroll_adapter_item, parent, false));
	}

	@Override
	public void onViewRecycled(@NonNull ReaderViewHolder holder) {
		super.onViewRecycled(holder);
		releaseViewHolder(holder);
	}

}
