package com.iqiyi.video.download.filedownload.api;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.iqiyi.video.download.filedownload.downloader.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The file downloads that the video download center adds beside its videos (preview sprite
 * sheets, star pictures): each file goes to the app's file downloader; files added under a group
 * name are cancelled together by that name. A cancelled group's files are no longer followed (what
 * is on its way ends, and the group's record goes).
 */
public class MobileDownloadConfig {
    private static final String TAG = "MobileDownloadConfig";

    private static final Map<String, List<String>> sGroups = new HashMap<String, List<String>>();

    public static void addTasks(Context context, List<FileDownloadObject> objects) {
        if (objects == null) {
            return;
        }
        for (final FileDownloadObject object : objects) {
            if (object == null || TextUtils.isEmpty(object.getId())) {
                continue;
            }
            final String group = object.mDownloadConfig.groupName;
            if (!TextUtils.isEmpty(group)) {
                synchronized (sGroups) {
                    List<String> ids = sGroups.get(group);
                    if (ids == null) {
                        ids = new ArrayList<String>();
                        sGroups.put(group, ids);
                    }
                    ids.add(object.getId());
                }
            }
            FileDownloader.addDownloadTask(context, object, new FileDownloadListener() {
                @Override
                public void onStart(FileDownloadObject o) {
                }

                @Override
                public void onDownloading(FileDownloadObject o) {
                }

                @Override
                public void onComplete(FileDownloadObject o) {
                    done(group, o);
                }

                @Override
                public void onAbort(FileDownloadObject o) {
                    done(group, o);
                }

                @Override
                public void onError(FileDownloadObject o) {
                    DebugLog.log(TAG, "file download failed:", o.getId());
                    done(group, o);
                }
            });
        }
    }

    private static void done(String group, FileDownloadObject object) {
        FileDownloader.clearDownload(object.getId());
        if (TextUtils.isEmpty(group)) {
            return;
        }
        synchronized (sGroups) {
            List<String> ids = sGroups.get(group);
            if (ids != null) {
                ids.remove(object.getId());
                if (ids.isEmpty()) {
                    sGroups.remove(group);
                }
            }
        }
    }

    /** Cancels the files added under groupName: none of them is followed any more. */
    public static void cancelTask(String groupName) {
        List<String> ids;
        synchronized (sGroups) {
            ids = sGroups.remove(groupName);
        }
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            FileDownloader.clearDownload(id);
        }
        DebugLog.log(TAG, "cancelled group ", groupName, " files:", ids.size());
    }
}
