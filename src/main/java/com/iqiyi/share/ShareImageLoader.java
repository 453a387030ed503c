/*
 * Implements the share SDK's image loader on top of the Fresco pipeline. It fetches the encoded
 * image for a URL, then turns it into a Bitmap on the UI thread and reports success or failure to
 * the listener. The bitmap is read first from the main disk cache, then from the small-image disk
 * cache, and otherwise decoded from the fetched bytes. The data source is closed after a result or
 * a failure, while cancellation and progress callbacks do nothing.
 */
package com.iqiyi.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareImageLoader implements com.velreren.share.config.ShareImageLoader{

    @Override
    public void loadImage(final Context context, final String imageUrl, boolean allowGif, final IOnShareImageLoaderListener listener) {
        final ImageRequest request = ImageRequest. fromUri(imageUrl);
        // Fetches the encoded bytes only so the file cache holds the image; the bitmap is then
        // decoded from the cached file, or from the fetched bytes when no cached file is found.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco. getImagePipeline().fetchEncodedImage(request, context);
        DataSubscriber dataSubscriber = new DataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResult(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                try {
                    if(listener != null){
                        // The key is derived from the same request and context as the fetch, so it
                        // finds the entry that the fetch stored.
                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
                        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                        if (resource == null) {
                            resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                        }
                        // The resource is cast to a file-backed type. Any other resource type
                        // throws, and the catch below turns that into onLoadFailed.
                        if (resource != null && ((FileBinaryResource) resource).getFile() != null) {
                            File file = ((FileBinaryResource) resource).getFile();
                            Bitmap logo = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (logo != null) {
                                listener.onLoadSuccess(imageUrl, logo);
                            } else {
                                listener.onLoadFailed(imageUrl);
                            }
                        } else {
                            // When no cached file is found, the bitmap is decoded from the fetched
                            // bytes; the launcher icon is returned only when no bytes are available.
                            Bitmap logo = null;
                            CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                            if (ref != null) {
                                try {
                                    PooledByteBuffer buffer = ref.get();
                                    // Copies the pooled bytes into a heap array because
                                    // decodeByteArray needs a byte array. The finally block closes
                                    // the reference right after, so the pooled memory is released
                                    // even if decoding throws.
                                    byte[] bytes = new byte[buffer.size()];
                                    buffer.read(0, bytes, 0, bytes.length);
                                    logo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                } finally {
                                    CloseableReference.closeSafely(ref);
                                }
                                if (logo == null) {
                                    listener.onLoadFailed(imageUrl);
                                    return;
                                }
                            } else {
                                // With no result bytes at all, the app's launcher icon is decoded
                                // and reported as a success instead of a failure.
                                logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            }
                            listener.onLoadSuccess(imageUrl, logo);
                        }
                    }
                } catch (Exception ex) {
                    // Reached only when the listener is non-null, because a null listener skips
                    // the whole try body. Any exception, including a failed cast or decode,
                    // reports failure.
                    listener.onLoadFailed(imageUrl);
                } finally {
                    // Closes the data source after a result, whatever the outcome.
                    dataSource.close();
                }
            }
            @Override
            public void onFailure(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // The source is closed before the listener check, so a null listener still
                // releases it.
                dataSource.close();
                if(listener == null) return;
                listener.onLoadFailed(imageUrl);
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

            }
        };
        // Callbacks run on the UI thread through Fresco's immediate UI executor, so the file
        // decoding above also happens on that thread.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

}
