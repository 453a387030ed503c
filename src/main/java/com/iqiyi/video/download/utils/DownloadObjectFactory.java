package com.iqiyi.video.download.utils;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/** Makes the download objects the engine fills (from a config file, a record) or the controller adds. */
public class DownloadObjectFactory {

    public static DownloadObject create() {
        return new DownloadObject();
    }

    /**
     * A new episode task as the controller adds it: its ids (the download key from album and tv
     * id), file and folder, status, picture, title and subtitle, episode number, channel and
     * column, rate, the bullet comments' state when added, how it shows in the list (single,
     * variety, series), the album's name, year and video id.
     */
    public static DownloadObject create(String fileName, String downloadFileDir, long fileSize, DownloadStatus status,
            String albumId, String tvId, String imgUrl, String text, String subTitle, String downloadRequestUrl,
            int episode, String sourceId, int cid, String clm, int resType, boolean danmakuStateOnAdd,
            DownloadObject.DisplayType displayType, String albumName, String year, String vid) {
        DownloadObject obj = new DownloadObject(albumId, tvId, vid);
        obj.fileName = fileName;
        obj.downloadFileDir = downloadFileDir;
        obj.fileSize = fileSize;
        obj.status = status;
        obj.imgUrl = imgUrl;
        obj.text = text;
        obj.subTitle = subTitle;
        obj.fDownloadRequestUrl = downloadRequestUrl;
        obj.episode = episode;
        obj.sourceId = sourceId;
        obj.cid = cid;
        obj.clm = clm;
        obj.res_type = resType;
        obj.danmakuStateOnAdd = danmakuStateOnAdd;
        obj.displayType = displayType;
        obj._a_t = albumName;
        obj.year = year;
        return obj;
    }
}
