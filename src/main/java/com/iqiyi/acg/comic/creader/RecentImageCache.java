/*
 * Keeps up to four recently loaded image URLs, newest first, and evicts from Fresco's memory cache
 * the URL pushed off the end. All list updates run on RxJava's single scheduler, so they happen
 * one at a time, in call order.
 */
package com.iqiyi.acg.comic.creader;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录最近加载的图片，并且从fresco内存缓存中清除最近4张以外的图片
 */
class RecentImageCache {

    private List<String> recentUrls = new CopyOnWriteArrayList<>();

    void pushRecentUrl(final String url) {
        if (TextUtils.isEmpty(url)) return;

        io.reactivex.schedulers.Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Removing first keeps each URL in the list only once, so a repeated URL moves to
                // the front instead of being added twice.
                recentUrls.remove(url);
                recentUrls.add(0, url);

                // Example: after addReservedKeys the list is 4, 3, 2, 1. Pushing url A gives A, 4,
                // 3, 2 and drops 1 without evicting anything. A is only evicted once four newer
                // URLs have been pushed after it.
                if (recentUrls.size() > 4) {
                    String lastUrl = recentUrls.remove(recentUrls.size() - 1);
                    if (TextUtils.isEmpty(lastUrl)
                            || "1".equals(lastUrl)
                            || "2".equals(lastUrl)
                            || "3".equals(lastUrl)
                            || "4".equals(lastUrl)) return;

                    Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(lastUrl));
                }
            }
        });
    }

    void addReservedKeys() {
        pushRecentUrl("1");
        pushRecentUrl("2");
        pushRecentUrl("3");
        pushRecentUrl("4");
    }
}
