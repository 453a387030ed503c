/*
 * Builds a March request for a named component and action from a Bundle and runs it; startReader
 * fills in the reader's extras and routes them to the comic component.
 */
package com.iqiyi.acg.runtime.router2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;

public class ComicRouter<T> {
    /**
     * Calls run() on the built request, unlike the enqueue() used for task triggers.
     */
    public static void navigate(Context context, String component, String action, Bundle bundle) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest(component, context, action);
        builder.putAll(bundle);
        builder.build().run();
    }

    public static void startReader(Context context,
                                   String from,
                                   String comicId,
                                   String episode,
                                   String index,
                                   String s2,
                                   String s3,
                                   String s4,
                                   String sType) {
        // Only the comic id is always set. Every other extra is added only when non-empty, so the
        // reader sees a missing key instead of an empty string. For example, episode "" with index
        // "3" yields only EXTRA_COMIC_ID and EXTRA_PAGE_ORDER.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_COMIC_ID", comicId);
        if (!TextUtils.isEmpty(episode)) {
            bundle.putString("EXTRA_EPISODE_ID", episode);
        }
        if (!TextUtils.isEmpty(index)) {
            bundle.putString("EXTRA_PAGE_ORDER", index);
        }
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("extra_reader_star_from", from);
        }
        if (!TextUtils.isEmpty(s2)) {
            bundle.putString("s2", s2);
        }
        if (!TextUtils.isEmpty(s3)) {
            bundle.putString("s3", s3);
        }
        if (!TextUtils.isEmpty(s4)) {
            bundle.putString("s4", s4);
        }
        if (!TextUtils.isEmpty(sType)) {
            bundle.putString("stype", sType);
        }
        navigate(context, "Acg_Comic_Component", "ACTION_START_READER", bundle);
    }
}
