/*
 * Prefetches a remote image through the Fresco pipeline so that it lands in the disk cache.
 * cacheImage starts a decode request and subscribes with callbacks run on the delivering thread.
 * On success it looks up the request's encoded cache key in the main file cache, and once it finds
 * a cached file it closes the data source and logs the file path. On failure the source is closed
 * at once. closeSource is the shared guard used for both closes.
 */
package com.iqiyi.acg.runtime.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.runtime.baseutils.Logger2;

import java.io.File;

import org.velreren.android.pingback.PingbackManager;

public class ImageCacheManager {

    public static void cacheImage(String url) {
        // Null or empty URLs are ignored, so no request is made.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // The request is final because the subscriber below reuses it to derive the cache key.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, PingbackManager.getApplicationContext());
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, without
        // switching threads.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                closeSource(dataSource);
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // The encoded key, not the decoded-bitmap key, indexes the disk file cache, so it
                // is the key used to find the stored file.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, this);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource == null) {
                    return;
                }
                // The cast requires the main file cache to return a FileBinaryResource; any other
                // resource type would throw here.
                File cacheFile = ((FileBinaryResource) resource).getFile();
                if (cacheFile == null) {
                    return;
                } else {
                    closeSource(dataSource);
                    Logger2.error("FrescoCacheManger", "saveImageFromUrl: " + cacheFile.getAbsolutePath());
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    private static void closeSource(DataSource dataSource) {
        // Null sources and sources that are already closed are left alone.
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
        }
    }
}
