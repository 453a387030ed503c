package org.teldetix.video.adapter.api;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Where the player's download bridge (PlayerDownloadAdapter) finds the app's download module: the
 * module registers its offline-video look-ups and its red-dot store here. Until one registers,
 * the answers are those of an app with no offline videos: nothing finished, nothing cached, no
 * red dot to clear.
 */
public class DownloadApiHolder {

    /** The offline videos as the player asks about them. */
    public interface DownloadApi {
        boolean checkTVHasDownloadFinish(String albumId, String tvId);

        DownloadObject getFinishedVideoByAidTvid(String albumId, String tvId);

        Object getObjectFromCache(String type, String key);
    }

    /** The "new download" marks the download list shows. */
    public interface RedDotApi {
        void updateRedDotStatus(String key);
    }

    private static final DownloadApi NO_DOWNLOADS = new DownloadApi() {
        @Override
        public boolean checkTVHasDownloadFinish(String albumId, String tvId) {
            return false;
        }

        @Override
        public DownloadObject getFinishedVideoByAidTvid(String albumId, String tvId) {
            return null;
        }

        @Override
        public Object getObjectFromCache(String type, String key) {
            return null;
        }
    };

    private static final RedDotApi NO_RED_DOTS = new RedDotApi() {
        @Override
        public void updateRedDotStatus(String key) {
        }
    };

    private static volatile DownloadApi downloadApi;
    private static volatile RedDotApi redDotApi;

    public static void setDownloadApi(DownloadApi api) {
        downloadApi = api;
    }

    public static void setRedDotApi(RedDotApi api) {
        redDotApi = api;
    }

    public static DownloadApi getDownloadApi() {
        DownloadApi api = downloadApi;
        return api != null ? api : NO_DOWNLOADS;
    }

    public static RedDotApi getRedDotApi() {
        RedDotApi api = redDotApi;
        return api != null ? api : NO_RED_DOTS;
    }
}
