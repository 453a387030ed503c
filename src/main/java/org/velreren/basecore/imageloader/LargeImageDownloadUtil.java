/*
 * Fetches one decoded image through the Fresco pipeline and delivers it as a Bitmap copy or as the
 * file in Fresco's disk cache, depending on which listener interface the caller passed. The
 * instance subscribes itself to the data source, so it keeps the listener, URL and application
 * context in fields until the callback arrives; after a result or failure the listener is cleared,
 * making each call a one-shot delivery. Start a new load only after the previous one has answered,
 * since a second call overwrites the shared fields.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import java.io.File;

/**
 * 大图下载帮助类：通过Fresco下载图片，回调Bitmap或本地缓存文件
 */
public class LargeImageDownloadUtil extends BaseDataSubscriber<CloseableReference<CloseableImage>>{

    private OnImageLoadListener mImageDownloadListener;
    private Context mContext;
	private String mUrl;
	private final String TAG = "LargeImageDownloadUtil";

	/**
	 * Returns without any callback when the context or the URL is null, so the listener may never
	 * hear back.
	 */
	public void loadImageForListener(Context context, String url, OnImageLoadListener listener) {
		ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
		mUrl = url;
		if (context == null) {
			return;
		}
		Uri uri = url == null ? null : Uri.parse(url);
		if (uri == null) {
			return;
		}
		mContext = context.getApplicationContext();
		loadImageForListener(context, uri, listener);
	}

	@Override
	protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
		// A null result returns before the try block, so the listener is kept and no callback
		// fires.
		CloseableReference<CloseableImage> imageReference = dataSource.getResult();
		if (imageReference == null) {
			return;
		}

		try {
			if (mImageDownloadListener != null) {
				// A listener implementing only the base interface gets no callback on success, yet
				// is still cleared.
				if(mImageDownloadListener instanceof OnBitmapLoadListener){
					CloseableImage closeableImage = imageReference.get();
					if(closeableImage instanceof CloseableStaticBitmap){
						// The bitmap is copied to a mutable RGB_565 bitmap because the reference
						// is closed in finally; any other image type is reported as a failure.
						CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
						((OnBitmapLoadListener) mImageDownloadListener).onBitmapLoaded(closeableStaticBitmap.getUnderlyingBitmap().copy(Bitmap.Config.RGB_565, true));
					}else{
						mImageDownloadListener.onBitmapLoadFail();
					}
				}else if(mImageDownloadListener instanceof OnBitmapFileListener){
					// The key is derived from mUrl, which both overloads set.
					CacheKey mCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(com.facebook.imagepipeline.request.ImageRequest.fromUri(mUrl), mContext);
					File cacheFile = null;
					// The main disk cache is searched first, then the small-image cache; a miss in
					// both reports a failure even though the decode succeeded.
					if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(mCacheKey)) {
						BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(mCacheKey);
						if(resource != null){
							cacheFile = ((FileBinaryResource) resource).getFile();
						}
					}
					else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(mCacheKey)) {
						BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(mCacheKey);
						if(resource != null){
							cacheFile = ((FileBinaryResource) resource).getFile();
						}
					}
					if(cacheFile != null){
						((OnBitmapFileListener) mImageDownloadListener).onBitmapLoaded(cacheFile);
					}else{
						mImageDownloadListener.onBitmapLoadFail();
					}
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, "Get bitmap failed. {}", e);
			if (mImageDownloadListener != null) {
				mImageDownloadListener.onBitmapLoadFail();
			}
		}finally {
			// Closing both the data source and the image reference releases the pipeline's memory;
			// clearing the listener makes later results deliver nothing.
			dataSource.close();
			CloseableReference.closeSafely(imageReference);
			mImageDownloadListener = null;
		}
	}

	@Override
	protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
		if (mImageDownloadListener != null) {
			mImageDownloadListener.onBitmapLoadFail();
			mImageDownloadListener = null;
		}
	}

	public void loadImageForListener(Context context, Uri uri, OnImageLoadListener listener) {
		ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
		// If Fresco is still not initialised after checkInit, the call returns silently and no
		// callback fires.
		if (!Fresco.hasBeenInitialized()) {
			return;
		}
        this.mImageDownloadListener = listener;
		mUrl = uri == null ? null : uri.toString();
		mContext = context == null ? null : context.getApplicationContext();

		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri), context);
		// Callbacks run on the UI thread, immediately when the result arrives there already.
		dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
	}

	public interface OnImageLoadListener {

		public void onBitmapLoadFail();
	}

	public interface OnBitmapFileListener extends OnImageLoadListener {

		public void onBitmapLoaded(File file);
	}

	public interface OnBitmapLoadListener extends OnImageLoadListener {

		public void onBitmapLoaded(Bitmap Bitmap);
	}
}
