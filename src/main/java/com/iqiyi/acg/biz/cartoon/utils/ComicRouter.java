/*
 * Opens comic screens by building named component requests or routes. The reader, preview and
 * detail pages go through MarchManager requests to the comic component, carrying string, int and
 * boolean extras; the contribution page and the new-user free-reading web page use other
 * launchers. The shorter startReader overloads fill in defaults and chain down to the six-argument
 * one, so a change to the extras there reaches all of them. The seven-argument overload builds its
 * own request and is the only one that adds the entry-scene extra.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 启动阅读器等页面，统一管理
 */
public class ComicRouter {

    /**
     * Defaults to a start that is not a boot-up, then, through the chained overloads, to page 1
     * with history-first off.
     */
    public static void startReader(Context context, String comicId, String episodeId){
        startReader(context, comicId, episodeId, false);
    }

    /**
     * Launches by a target key and passes no extra data.
     */
    public static void startMineContribution(Context context){
        ActivityLauncher.launch(context, "TARGET_RN_MINE_CONTRIBUTION", null);
    }

    public static void startReader(Context context, String comicId, String episodeId, boolean isBootUp){
        startReader(context, comicId, episodeId, 1, isBootUp);
    }

    public static void startPreview(Context context, String targetComicId, Bundle bundle){
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_PREVIEW");
        // The bundle is copied in first and the comic id is put after it, so a same-key id inside
        // the bundle is replaced by targetComicId.
        builder.putAll(bundle);
        builder.putString("EXTRA_COMIC_ID", targetComicId);
        builder.build().execute();
    }

    /**
     * pageOrder is 1-based.
     */
    public static void startReader(Context context, String comicId, String episodeId, int pageOrder, boolean isBootUp) {
        // Adds isHistoryFirst as false. A new reader extra has to be added both in the
        // six-argument body and in the seven-argument body, which repeats it.
        startReader(context, comicId, episodeId, pageOrder, isBootUp, false);
    }

    /**
     * @param isHistoryFirst  用户历史进度优先选项
     */
    public static void startReader(Context context, String comicId, String episodeId, int pageOrder, boolean isBootUp, boolean isHistoryFirst) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_READER");
        builder.putString("EXTRA_COMIC_ID", comicId);
        builder.putString("EXTRA_EPISODE_ID", episodeId);
        builder.putInt("EXTRA_PAGE_ORDER", pageOrder);
        builder.putBoolean("EXTRA_BOOT_UP", isBootUp);
        builder.putBoolean("EXTRA_HISTORY_FIRST", isHistoryFirst);
        builder.build().execute();
    }

    /**
     * @param isHistoryFirst  用户历史进度优先选项
     * @param startFrom  阅读器在不同场景下的入口
     */
    public static void startReader(Context context, String comicId, String episodeId, int pageOrder, boolean isBootUp,
                                   boolean isHistoryFirst, String startFrom) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_READER");
        builder.putString("EXTRA_COMIC_ID", comicId);
        builder.putString("EXTRA_EPISODE_ID", episodeId);
        builder.putInt("EXTRA_PAGE_ORDER", pageOrder);
        builder.putBoolean("EXTRA_BOOT_UP", isBootUp);
        builder.putBoolean("EXTRA_HISTORY_FIRST", isHistoryFirst);
        // Only this overload sends the entry scene; every other startReader path omits it.
        builder.putString("extra_reader_star_from", startFrom);
        builder.build().execute();
    }

    public static void startNewUserFreeView(Context context){
        // Routes to the in-app web page, passing the target page address and the title to show for
        // it.
        QYIntent intent = new QYIntent("iqiyi://router/comic/web");
        intent.withParams("target url", "https://h5.comic-app.example/manhua_h5/hd/look_all");
        intent.withParams("mTitle", "新用户免费看");
        ActivityRouter.getInstance().start(context, intent);
    }

    public static void startDetail(Context context, String comicId, Bundle extras){
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_DETAIL");
        // As in startPreview, the comic id is written after the extras, so it wins over an extra
        // with the same key.
        builder.putAll(extras);
        builder.putString("EXTRA_COMIC_ID", comicId);
        builder.build().execute();
    }

    public static void startDetail(Context context, String comicId) {
        startDetail(context, comicId, null);
    }
}
