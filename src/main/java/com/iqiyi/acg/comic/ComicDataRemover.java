package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops what the comic database caches of the given comics (the comic component's
 * ACTION_CLEAR_COMIC_DATA): each comic's cached episodes and their pictures. Runs on the caller's
 * thread; without a database nothing is done.
 */
public class ComicDataRemover {

    public static void remove(List<String> comicIds) {
        ComicCacheDao dao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        if (dao == null || comicIds == null) {
            return;
        }
        for (String comicId : comicIds) {
            List<ComicCatalogEpisodeDBean> episodes = dao.queryEpisodes(comicId);
            if (episodes != null && !episodes.isEmpty()) {
                List<String> episodeIds = new ArrayList<>();
                for (ComicCatalogEpisodeDBean episode : episodes) {
                    episodeIds.add(episode.episodeId);
                }
                dao.deletePicturesByEpisodes(episodeIds);
            }
            dao.deleteEpisodesByComic(comicId);
        }
    }
}
