/*
 * Downloads a URL's body to a cache file and parses that file as a Lottie animation. It can run
 * synchronously on a worker thread, or inside a LottieTask whose Callable runs the same
 * synchronous path. fetchSync opens an HTTP connection, rejects non-2xx responses, copies the body
 * to disk, then passes a stream over the saved file to LottieCompositionFactory's zip or JSON
 * parser along with the URL. An IOException comes back as a failed LottieResult instead of being
 * thrown.
 */
package com.velreren.qyreact.lottie.network;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

/**
 * Loads an animation from a URL: a zip (the JSON with its pictures) or a plain JSON, downloaded
 * into the app's cache under a name made from the URL and parsed from there; the URL is the cache
 * key, so a second load of it is answered from the composition cache.
 */
public final class NetworkFetcher {
    private NetworkFetcher() {
    }

    /**
     * Nothing is downloaded here; the work starts when the LottieTask invokes the Callable, which
     * only delegates to fetchSync.
     */
    public static LottieTask<ReactLottieComposition> fetch(final Context context, final String url) {
        return new LottieTask<ReactLottieComposition>(new Callable<LottieResult<ReactLottieComposition>>() {
            @Override
            public LottieResult<ReactLottieComposition> call() {
                return fetchSync(context, url);
            }
        });
    }

    /**
     * Blocks on network and disk I/O, so it must not run on the main thread.
     */
    @WorkerThread
    public static LottieResult<ReactLottieComposition> fetchSync(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds. A stalled connect or read raises an IOException, which
            // the catch below turns into a failed result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Integer division keeps the hundreds digit: 200 and 204 give 2 and pass, while 304
            // gives 3 and 404 gives 4, so both return a failure naming the status.
            if (connection.getResponseCode() / 100 != 2) {
                return new LottieResult<ReactLottieComposition>(
                        new IOException("Unable to fetch " + url + ": HTTP " + connection.getResponseCode()));
            }
            // The body is treated as a zip when the URL ends in .zip or the content type mentions
            // zip, such as application/zip; otherwise it is parsed as JSON.
            boolean zip = url.endsWith(".zip")
                    || (connection.getContentType() != null && connection.getContentType().contains("zip"));
            // The name is the URL's hash in hex plus an extension, so fetching the same URL again
            // overwrites the same file, and two URLs with equal hashes share one file.
            File file = new File(context.getCacheDir(), "lottie_" + Integer.toHexString(url.hashCode()) + (zip ? ".zip" : ".json"));
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the n
                // bytes read each time.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closing the output before parsing flushes it, so the parser below sees the whole
                // body.
                out.close();
                in.close();
            }
            if (zip) {
                return LottieCompositionFactory.fromZipStreamSync(new ZipInputStream(new FileInputStream(file)), url, context);
            }
            return LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(file), url, context);
        } catch (IOException e) {
            return new LottieResult<ReactLottieComposition>(e);
        } finally {
            // Runs on every path, including the early return for a non-2xx status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
