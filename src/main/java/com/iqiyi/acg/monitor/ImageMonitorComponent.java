/*
 * Answers three actions around a lazily created ImageMonitorInterceptor and sends each reply
 * through MarchManager.deliverResult, keyed by the caller id. The get action creates the monitor
 * on first use and returns that same instance afterwards. The add and remove actions change
 * predicates only once the monitor exists, so earlier calls are skipped but still answered.
 * Unknown actions, and every call through the single-argument onCall, return false.
 */
package com.iqiyi.acg.monitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.monitor.IImageMonitorPredicate;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.monitor.image.ImageMonitorInterceptor;

import java.io.Serializable;

public class ImageMonitorComponent implements MarchComponent {

    private ImageMonitorInterceptor monitor;

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        if (TextUtils.equals(action, "ACTION_GET_IMAGE_CDN_MONITOR")) {
            if (monitor == null) {
                monitor = new ImageMonitorInterceptor();
            }
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(monitor, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(action, "ACTION_ADD_IMAGE_MONITOR_PREDICATE")) {
            Serializable predicate = params.getSerializable("EXTRA_MONITOR_PREDICATE");
            // An extra that is absent or does not implement IImageMonitorPredicate is ignored; a
            // match is stored under its own getTag value.
            if (predicate instanceof IImageMonitorPredicate) {
                if (monitor != null) {
                    monitor.addPredicate(((IImageMonitorPredicate) predicate).getTag(), (IImageMonitorPredicate) predicate);
                }
            }
            // The add action always replies false with SUCCESS, and the remove action always
            // replies true, whether or not anything changed.
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(Boolean.valueOf(false), MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(action, "ACTION_REMOVE_IMAGE_MONITOR_PREDICATE")) {
            String tag = params.getString("EXTRA_MONITOR_PREDICATE_TAG");
            // A null or empty tag skips removal.
            if (!TextUtils.isEmpty(tag)) {
                if (monitor != null) {
                    monitor.removePredicate(tag);
                }
            }
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(Boolean.valueOf(true), MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "MonitorComponent";
    }

    @Override
    public long getVersion() {
        // Fixed version 0.
        return 0;
    }
}
