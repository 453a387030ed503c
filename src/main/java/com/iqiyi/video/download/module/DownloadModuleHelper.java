package com.iqiyi.video.download.module;

import android.content.Context;

import com.iqiyi.video.download.database.DownloadEvent;
import com.iqiyi.video.download.database.controller.DownloadDbController;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/** Keeps what a download task learnt about its episode (title, ids, sizes) in its record. */
public class DownloadModuleHelper {

    public static void record(Context context, DownloadObject object) {
        if (object == null) {
            return;
        }
        List<DownloadObject> list = new ArrayList<>();
        list.add(object);
        DownloadDbController.getInstance().addDbTask(new DownloadEvent(list, null));
    }

    /** A finished task: its record is written with its end state. */
    public static void onDownloadComplete(Context context, DownloadObject object) {
        record(context, object);
    }
}
