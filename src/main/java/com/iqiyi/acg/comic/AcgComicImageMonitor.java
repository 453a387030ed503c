/*
 * Keeps a set of image keys for the comic currently open, which a monitor component should watch,
 * and answers membership checks against that set. start resets the set and registers this object
 * with MonitorComponent through a March request. monitor adds keys only while a comic id is set,
 * and stop clears the id and the set and unregisters by tag. Each add builds a new set and swaps
 * the field, so a caller that already read the field keeps the set it saw.
 */
package com.iqiyi.acg.comic;

import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.monitor.IImageMonitorPredicate;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcgComicImageMonitor implements IImageMonitorPredicate {
    private static AcgComicImageMonitor instance;

    private String mCurrentComicId;
    private Set<String> mMonitorImages;

    private AcgComicImageMonitor() {
        mMonitorImages = new HashSet();
    }

    public static AcgComicImageMonitor getInstance() {
        if (instance == null) {
            instance = new AcgComicImageMonitor();
        }
        return instance;
    }

    @Override
    public boolean checkInMonitor(String v) {
        // The field is read once into a local so the check works on a single set even if monitor
        // swaps in a new one meanwhile.
        Set<String> cached = mMonitorImages;
        return !TextUtils.isEmpty(v)
                && cached.contains(v);
    }

    @Override
    public String getTag() {
        return "AcgComicImageMonitor";
    }

    public void monitor(String... images) {
        // Calls made before start, or after stop, are ignored because mCurrentComicId is null
        // then.
        if (images != null
                && images.length > 0
                && !TextUtils.isEmpty(mCurrentComicId)) {
            Set<String> list = new HashSet<>(mMonitorImages);
            Collections.addAll(list, images);
            mMonitorImages = list;
        }
    }

    public void monitor(List<String> images) {
        if (images != null
                && images.size() > 0
                && !TextUtils.isEmpty(mCurrentComicId)) {
            Set<String> list = new HashSet<>(mMonitorImages);
            list.addAll(images);
            mMonitorImages = list;
        }
    }

    public void start(String comicId) {
        // Starting again with the same id does nothing, so the keys gathered so far are kept and
        // no second registration is sent.
        if (!TextUtils.equals(comicId, mCurrentComicId)) {
            mCurrentComicId = comicId;
            mMonitorImages = new HashSet<>();
            MarchManager.RequestBuilder requestBuilder
                    = MarchManager.createRequest("MonitorComponent", AppState.context,
                    "ACTION_ADD_IMAGE_MONITOR_PREDICATE");
            requestBuilder.putString("EXTRA_MONITOR_PREDICATE_TAG", getTag());
            requestBuilder.putSerializable("EXTRA_MONITOR_PREDICATE", AcgComicImageMonitor.this);
            requestBuilder.build().run();
        }
    }

    public void stop(String comicId) {
        // A stop for any id other than the current one is ignored, so a late stop from a previous
        // comic cannot clear the state of the current one.
        if (TextUtils.equals(mCurrentComicId, comicId)) {
            mCurrentComicId = null;
            mMonitorImages = new HashSet<>();
            MarchManager.RequestBuilder requestBuilder
                    = MarchManager.createRequest("MonitorComponent", AppState.context,
                    "ACTION_REMOVE_IMAGE_MONITOR_PREDICATE");
            requestBuilder.putString("EXTRA_MONITOR_PREDICATE_TAG", getTag());
            requestBuilder.build().run();
        }
    }
}
