/*
 * Builds ReactLottieComposition results from a file path, a URL, a JSON stream or a zip stream,
 * and reports most failures as LottieResult errors. The zip walk parses the .json entry into the
 * composition, decodes each .png entry into a bitmap keyed by file name, and then attaches the
 * bitmaps. JSON parsing first checks LottieCompositionCache by key and caches each fresh result.
 */
package com.velreren.qyreact.lottie.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.airbnb.lottie.LottieComposition;
import com.velreren.qyreact.utils.QYReactLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class LottieCompositionFactory {
    /**
     * Closes the stream if it is present and only logs an IOException, so a failed close inside a
     * finally block does not replace the method's own result.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("closeQuietly fail", e);
        }
    }

    /**
     * Entry point for a standalone JSON stream, which is closed when done; the zip path instead
     * must keep its stream open between entries.
     */
    @WorkerThread
    public static LottieResult<ReactLottieComposition> fromJsonInputStreamSync(InputStream stream, @Nullable String cacheKey, Context context) {
        return fromJsonInputStreamSync(stream, cacheKey, true, context);
    }

    /**
     * The file is opened only when the task runs, and the path doubles as the cache key; a missing
     * file throws FileNotFoundException out of call.
     */
    public static LottieTask<ReactLottieComposition> fromPath(final Context context, final String path) {
        return new LottieTask<>(new Callable<LottieResult<ReactLottieComposition>>() {
            @Override
            public LottieResult<ReactLottieComposition> call() throws Exception {
                File file = new File(path);
                FileInputStream inputStream = new FileInputStream(file);
                return fromZipStreamSync(new ZipInputStream(inputStream), path, context);
            }
        });
    }

    public static LottieTask<ReactLottieComposition> fromUrl(final Context context, final String url) {
        return NetworkFetcher.fetch(context, url);
    }

    @WorkerThread
    public static LottieResult<ReactLottieComposition> fromUrlSync(Context context, String url) {
        return NetworkFetcher.fetchSync(context, url);
    }

    /**
     * Owns the zip stream and closes it here after the walk, whether parsing succeeded or failed.
     */
    @WorkerThread
    public static LottieResult<ReactLottieComposition> fromZipStreamSync(ZipInputStream inputStream, @Nullable String cacheKey, Context context) {
        try {
            return fromZipStreamSyncInternal(inputStream, cacheKey, context);
        } finally {
            closeQuietly(inputStream);
        }
    }

    @WorkerThread
    private static LottieResult<ReactLottieComposition> fromZipStreamSyncInternal(ZipInputStream inputStream, @Nullable String cacheKey, Context context) {
        ReactLottieComposition composition = null;
        Map<String, Bitmap> images = new HashMap<>();
        try {
            ZipEntry entry = inputStream.getNextEntry();
            while (entry != null) {
                // Metadata entries from macOS archiving are skipped before the extension checks,
                // since their names can also contain .json or .png.
                if (entry.getName().contains("__MACOSX")) { // Mac shit
                    inputStream.closeEntry();
                } else if (entry.getName().contains(".json")) {
                    // close is false, so reading this entry leaves the zip stream usable for
                    // getNextEntry; if several .json entries exist, the last one parsed wins.
                    composition = fromJsonInputStreamSync(inputStream, cacheKey, false, context).getValue();
                } else if (entry.getName().contains(".png")) {
                    // The image key is the last path segment, e.g. images/img_0.png becomes
                    // img_0.png, so same-named files in different folders overwrite each other.
                    String[] splitName = entry.getName().split("/");
                    String name = splitName[splitName.length - 1]; // 获取图片名称
                    // decodeStream reads only the current entry's bytes and yields null for an
                    // undecodable image, which is stored as is.
                    images.put(name, BitmapFactory.decodeStream(inputStream));
                } else {
                    inputStream.closeEntry();
                }
                entry = inputStream.getNextEntry();
            }
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        }

        // A zip with no usable .json entry fails here even if images were decoded.
        if (composition == null) {
            return new LottieResult<>(new IllegalArgumentException("Unable to parse composition"));
        }
        composition.setImages(images);
        return new LottieResult<>(composition);
    }

    /**
     * On a cache hit, the shared cached composition is wrapped in a new ReactLottieComposition and
     * returned without reading the stream, though the finally block still closes the stream when
     * close is true.
     */
    @WorkerThread
    private static LottieResult<ReactLottieComposition> fromJsonInputStreamSync(InputStream stream, @Nullable String cacheKey, boolean close, Context context) {
        LottieComposition cached = LottieCompositionCache.getInstance().get(cacheKey);
        if (cached != null) {
            ReactLottieComposition finalComposition = new ReactLottieComposition();
            finalComposition.setLottieComposition(cached);
            return new LottieResult<>(finalComposition);
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            JSONObject json = new JSONObject(sb.toString());
            LottieComposition lottieComposition = LottieComposition.Factory.fromJsonSync(context.getResources(), json);
            // Only successfully parsed compositions reach the cache, and put ignores a null key.
            LottieCompositionCache.getInstance().put(cacheKey, lottieComposition);
            ReactLottieComposition finalComposition = new ReactLottieComposition();
            finalComposition.setLottieComposition(lottieComposition);
            return new LottieResult<>(finalComposition);
        } catch (Error e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        } finally {
            if (close) {
                closeQuietly(stream);
            }
        }
    }
}
