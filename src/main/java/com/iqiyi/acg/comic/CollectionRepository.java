package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.componentmodel.AcgBizType;

import java.util.ArrayList;
import java.util.List;

public class CollectionRepository {
    private static CollectionRepository instance;

    private CollectionRepository() {}

    /**
     * Maps each emission of the collect query through ComicConverter. getComicCacheDao is not
     * null-checked here, unlike the sync classes.
     */
    public io.reactivex.Flowable<List<AcgCollectionItemData>> queryCollections(String category, String orderType) {
        return CartoonDatabaseManager.getInstance().getComicCacheDao().observeCollect(category, orderType)
                .map(comicCache -> toCollectionItemData(comicCache));
    }

    /** The shelf rows as the collection's items (the collection component's own rows turned back). */
    private static List<AcgCollectionItemData> toCollectionItemData(List<ComicCollect> rows) {
        List<AcgCollectionItemData> items = new ArrayList<>();
        if (rows == null) {
            return items;
        }
        for (ComicCollect row : rows) {
            AcgCollectionItemData item = new AcgCollectionItemData();
            item.mServerId = row.serverId;
            item.mId = row.comicId;
            item.userId = row.userId;
            item.type = AcgBizType.fromValue(row.type);
            item.imageUrl = row.imageUrl;
            item.mTitle = row.comicTitle;
            item.author = row.author;
            item.currentChapterId = row.currentEpisodeId;
            item.currentChapterTitle = row.currentEpisodeTitle;
            item.latestChapterId = row.latestEpisodeId;
            item.latestChapterTitle = row.latestEpisodeTitle;
            item.collectTime = row.collectTime;
            item.readImageIndex = row.readImageIndex;
            item.status = row.syncStatus;
            try {
                item.isFinished = Integer.parseInt(row.isFinished);
            } catch (NumberFormatException e) {
                // not a number: left 0
            }
            item.totalCount = row.totalCount;
            item.volumeId = String.valueOf(row.volumeId);
            items.add(item);
        }
        return items;
    }

    /**
     * Lazy, unsynchronized singleton; the private constructor forces use of this accessor.
     */
    public static CollectionRepository getInstance() {
        if(instance == null) instance = new CollectionRepository();
        return instance;
    }
}
