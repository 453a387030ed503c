/*
 * Routes the ComicCacheDao calls it overrides to a Room DAO and keeps a MemoryComicDao as a second
 * store. Most void writes go to memory first and then to the database. Reads, and writes that
 * return an id or a count, use the database and turn to memory only when it is missing or fails.
 * Each method reads the volatile database field once, passes any exception to handleDbError (which
 * either rebuilds the Room DAO from the stored Context or sets the field to null), then retries
 * once on whatever the field now holds and ignores a second failure. A null field sends later
 * traffic to memory.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import io.reactivex.Flowable;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Room-backed DAO that mirrors writes into an in-memory DAO and falls back to it
 * whenever the database is missing or keeps failing.
 */
public class ComicDaoWrapper extends ComicCacheDao {

    /**
     * Held weakly so the wrapper does not keep the Context alive. handleDbError needs it to
     * rebuild the database, and sets database to null instead once the referent has been cleared.
     */
    private WeakReference<Context> appContextRef;
    /**
     * Current Room DAO, or null after handleDbError has dropped it. It is volatile so that a
     * replacement or null written under handleDbError's lock is seen by callers that read it
     * without the lock. Each method copies it into a local exactly once, so its null check and its
     * call use the same reference.
     */
    private volatile ComicCacheDao database;
    /**
     * Second store, created empty with each wrapper, so after a switch-over it holds only what
     * this wrapper wrote into it. It is final and never null, which is why every fallback path
     * calls it without a check.
     */
    private final ComicCacheDao memoryDao = new MemoryComicDao();
    /**
     * Counts re-open errors seen by handleDbError. It is reset to zero only when it reaches the
     * limit, not after a rebuild that works.
     */
    private final AtomicInteger recreateCount = new AtomicInteger(0);

    /**
     * Builds the Room DAO eagerly on the caller's thread. Nothing here catches an exception from
     * build() or comicDao(), so such a failure propagates out of the constructor and no wrapper is
     * created.
     */
    ComicDaoWrapper(Context context) {
        // This file name must stay equal to the one in handleDbError, or a rebuild would open a
        // different, empty database file.
        RoomDatabase.Builder<ComicDatabase> builder = Room.databaseBuilder(context, ComicDatabase.class, "acg_comic_db");
        // Without this, Room throws IllegalStateException for queries on the main thread. That
        // message does not contain "re-open", so handleDbError would drop the database on the
        // first main-thread call.
        builder.allowMainThreadQueries();
        database = builder.build().comicDao();
        // Stored after the database is built, because only handleDbError uses it for a rebuild.
        // The constructor itself works from the strong parameter.
        appContextRef = new WeakReference<>(context);
    }

    /**
     * Clears memory first, so even if both database attempts fail, the fallback store is already
     * empty and a later read that drops to memory sees no stale rows.
     */
    @Override
    public void clearAll() {
        memoryDao.clearAll();
        // Read the volatile field once: if another thread nulls or replaces it between the check
        // and the call, this local still points at the DAO that was checked.
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.clearAll();
            } catch (Exception e) {
                // handleDbError may replace database with a fresh DAO, set it to null, or leave it
                // unchanged. The local dao still points at the failed instance, which is why the
                // field is read again on the next line.
                handleDbError(e);
                // Exactly one retry on the current DAO. A second failure is swallowed without
                // another handleDbError call, so one clearAll adds at most one to recreateCount.
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.clearAll();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Unlike the other void writes here, nothing goes to memoryDao. When database is null, or both
     * attempts fail, the item is stored nowhere and the caller gets no error.
     */
    @Override
    public void insertAuxiliary(AuxSyncItem item) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertAuxiliary(item);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertAuxiliary(item);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Memory is written before the database, so the catalog is in memory even if both database
     * attempts fail. The database copy exists only if one of its two attempts succeeded.
     */
    @Override
    public void insertComicCatalog(ComicCatalogDBean catalog) {
        memoryDao.insertComicCatalog(catalog);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertComicCatalog(catalog);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertComicCatalog(catalog);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Memory receives catalog, episodes and pictures before the database. If the database write
     * fails twice, the three are held only in memory, and reads reach them only after the database
     * has been dropped.
     */
    @Override
    public void insertCatalogWithEpisodes(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        memoryDao.insertCatalogWithEpisodes(catalog, episodes, pictures);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertCatalogWithEpisodes(catalog, episodes, pictures);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertCatalogWithEpisodes(catalog, episodes, pictures);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Although the record is also put into memory, queryCacheTimestamp never reads from memory; it
     * returns -1 whenever the database cannot answer. So this mirrored copy does not feed that
     * method's fallback.
     */
    @Override
    public void insertCacheRecord(CacheRecord cacheRecord) {
        memoryDao.insertCacheRecord(cacheRecord);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertCacheRecord(cacheRecord);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertCacheRecord(cacheRecord);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Applied to memory, then to the database. Once database is null, the memory write is the only
     * one that happens, and the reads that then fall back to memory see the change.
     */
    @Override
    public void updateCollect(ComicCollect comicCollect) {
        memoryDao.updateCollect(comicCollect);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.updateCollect(comicCollect);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.updateCollect(comicCollect);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Same memory-then-database order as the other mirrored writes. queryCollectUpdates and
     * observeCollectUpdates read this row back from memory only after the database is gone.
     */
    @Override
    public void insertCollectUpdate(ComicCollectUpdate comicCollectUpdate) {
        memoryDao.insertCollectUpdate(comicCollectUpdate);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertCollectUpdate(comicCollectUpdate);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertCollectUpdate(comicCollectUpdate);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * This overload mirrors into memory every time. The insertDetail overload for
     * LightningDetailEntity writes to memory only when the database cannot take the entity.
     */
    @Override
    public void insertDetail(ComicDetailDBean comic) {
        memoryDao.insertDetail(comic);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertDetail(comic);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertDetail(comic);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Deleting from memory first keeps a later fallback read from returning a comic the caller
     * already removed, even when the database delete fails twice.
     */
    @Override
    public void deleteComic(String comicId) {
        memoryDao.deleteComic(comicId);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteComic(comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteComic(comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The same array reference goes to both stores, and nothing here copies or checks it. A null
     * or empty array is passed through as is.
     */
    @Override
    public void deleteComics(String[] comicIds) {
        memoryDao.deleteComics(comicIds);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteComics(comicIds);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteComics(comicIds);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Memory first, then database. queryEpisodes, queryEpisodesByPage, queryPictures and the other
     * episode and picture reads consult memory only when the database is unavailable, so these
     * mirrored rows matter only after a switch-over.
     */
    @Override
    public void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        memoryDao.insertEpisodesAndPictures(episodes, pictures);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertEpisodesAndPictures(episodes, pictures);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertEpisodesAndPictures(episodes, pictures);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Bulk form of insertCollectUpdate with the same order. A failing batch triggers at most one
     * handleDbError call, and the retry resends the whole list.
     */
    @Override
    public void insertCollectUpdates(List<ComicCollectUpdate> comicCollectUpdateList) {
        memoryDao.insertCollectUpdates(comicCollectUpdateList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertCollectUpdates(comicCollectUpdateList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertCollectUpdates(comicCollectUpdateList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The int is passed unchanged to both stores; the wrapper gives its values no meaning of its
     * own.
     */
    @Override
    public void updateEnableState(int enable) {
        memoryDao.updateEnableState(enable);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.updateEnableState(enable);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.updateEnableState(enable);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Only the creation of the Flowable is inside the try. An error raised after the Flowable has
     * been returned, while it is subscribed to or emitting, reaches the subscriber and not this
     * catch, so it never calls handleDbError.
     */
    @Override
    public Flowable<List<ComicCollect>> observeCollectsBySyncStatus(String account, int status) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.observeCollectsBySyncStatus(account, status);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.observeCollectsBySyncStatus(account, status);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Reached when database is null or both attempts threw. The memory stream carries only
        // rows that were written into memory.
        return memoryDao.observeCollectsBySyncStatus(account, status);
    }

    /**
     * A subscriber holds on to whichever stream was returned here. If the wrapper later falls back
     * to memory, an existing database stream is not swapped; only a new call to observeCollect
     * returns the memory stream.
     */
    @Override
    public Flowable<List<ComicCollect>> observeCollect(String account, String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.observeCollect(account, comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.observeCollect(account, comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.observeCollect(account, comicId);
    }

    /**
     * account, status and limit pass unchanged to whichever store answers. insertHistory writes to
     * memory only on fallback, while insertHistories always mirrors, so the memory stream can lack
     * single histories inserted while the database worked.
     */
    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistoriesBySyncStatus(String account, int status, int limit) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.observeHistoriesBySyncStatus(account, status, limit);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.observeHistoriesBySyncStatus(account, status, limit);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.observeHistoriesBySyncStatus(account, status, limit);
    }

    /**
     * Same read pattern as observeHistory's siblings: the database stream when one can be built,
     * otherwise the memory stream.
     */
    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistory(String account, String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.observeHistory(account, comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.observeHistory(account, comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.observeHistory(account, comicId);
    }

    /**
     * Of the writes in this class, only insertCatalog's fallback puts LightningCatalogEntity rows
     * into memory. So this memory read can find a catalog only if it was inserted while the
     * database was unavailable.
     */
    @Override
    public LightningCatalogEntity queryCatalog(String comicId, long chapterId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCatalog(comicId, chapterId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCatalog(comicId, chapterId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryCatalog(comicId, chapterId);
    }

    /**
     * Memory holds LightningDetailEntity rows only through insertDetail(LightningDetailEntity)
     * when it falls back, so a detail stored while the database worked is not found here after a
     * switch-over.
     */
    @Override
    public LightningDetailEntity queryDetail(String comicId, long chapterId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryDetail(comicId, chapterId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryDetail(comicId, chapterId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryDetail(comicId, chapterId);
    }

    /**
     * This method has no memory fallback: it returns null when database is null or both attempts
     * fail. That matches insertRecommend, which returns -1 instead of writing to memory. A caller
     * cannot tell a missing row from a missing database by the null.
     */
    @Override
    public LightningRecommendEntity queryRecommend(String comicId, long chapterId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryRecommend(comicId, chapterId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryRecommend(comicId, chapterId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * The record is written to the database only. Memory gets it when database is null or both
     * attempts threw, and the returned id comes from whichever store took it.
     */
    @Override
    public long insertHistory(CartoonHistoryRecord cartoonHistoryRecord) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.insertHistory(cartoonHistoryRecord);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.insertHistory(cartoonHistoryRecord);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Logged only on the memory path, just before the record is handed to memoryDao.
        Log.e("ComicDao", "插入历史失败，db = " + null);
        return memoryDao.insertHistory(cartoonHistoryRecord);
    }

    /**
     * Returns the database's id on success. Otherwise the entity goes to memory and memory's
     * return value is passed on, so a caller cannot tell from the number which store holds the
     * row.
     */
    @Override
    public long insertCatalog(LightningCatalogEntity entity) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.insertCatalog(entity);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.insertCatalog(entity);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.insertCatalog(entity);
    }

    /**
     * Same pattern as insertCatalog. Contrast the ComicDetailDBean overload above, which always
     * writes to memory before the database.
     */
    @Override
    public long insertDetail(LightningDetailEntity entity) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.insertDetail(entity);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.insertDetail(entity);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.insertDetail(entity);
    }

    /**
     * If database is null or both attempts fail, it returns -1 and the entity is stored nowhere,
     * because this method has no memory write at all.
     */
    @Override
    public long insertRecommend(LightningRecommendEntity entity) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.insertRecommend(entity);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.insertRecommend(entity);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Both lists are handed on unchanged. The database result is returned as soon as either
     * attempt succeeds, and memory is asked only after that.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByOrders(String episodeTvId, List<String> accurateOrderList) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryPicturesByOrders(episodeTvId, accurateOrderList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryPicturesByOrders(episodeTvId, accurateOrderList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryPicturesByOrders(episodeTvId, accurateOrderList);
    }

    /**
     * Memory first, so a fallback queryCatalogs cannot return catalogs that were deleted here,
     * whatever happens to the database call.
     */
    @Override
    public void deleteAllCatalogs() {
        memoryDao.deleteAllCatalogs();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteAllCatalogs();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteAllCatalogs();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The account string is passed to both stores as given; a null or empty account is not
     * filtered out here.
     */
    @Override
    public void deleteCollectsOfAccount(String account) {
        memoryDao.deleteCollectsOfAccount(account);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollectsOfAccount(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollectsOfAccount(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * orList goes to memory first, then to the database, as the same array reference in both
     * calls.
     */
    @Override
    public void deleteByOrderList(String[] orList) {
        memoryDao.deleteByOrderList(orList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteByOrderList(orList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteByOrderList(orList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Mirrored like the other deletes. If the database fails twice, its pictures stay there while
     * memory no longer has them; only reads made after a switch-over see the memory state.
     */
    @Override
    public void deletePicturesByEpisodes(List<String> episodeIdList) {
        memoryDao.deletePicturesByEpisodes(episodeIdList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deletePicturesByEpisodes(episodeIdList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deletePicturesByEpisodes(episodeIdList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Database result first; on fallback, memory's answer reflects only collects written there
     * through mirrored methods or through insertCollect's fallback.
     */
    @Override
    public List<ComicCollect> queryCollectsBySyncStatus(String account, int status) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCollectsBySyncStatus(account, status);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCollectsBySyncStatus(account, status);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryCollectsBySyncStatus(account, status);
    }

    /**
     * On fallback the count comes from memory, so it can be lower than the database's. For
     * example, five collects added through insertCollect while the database worked are not in
     * memory, and a fallback count returns 0 for them.
     */
    @Override
    public int countCollectsByStatus(int status) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.countCollectsByStatus(status);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.countCollectsByStatus(status);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.countCollectsByStatus(status);
    }

    /**
     * Memory receives the collect only on fallback. Compare updateCollect and saveCollects, which
     * write to memory every time.
     */
    @Override
    public long insertCollect(ComicCollect comicCollect) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.insertCollect(comicCollect);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.insertCollect(comicCollect);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.insertCollect(comicCollect);
    }

    /**
     * pgNo and pgSize are passed through without validation; how a zero or negative page is
     * treated is up to the store that answers.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesByPage(String comicId, int pgNo, int pgSize) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryEpisodesByPage(comicId, pgNo, pgSize);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryEpisodesByPage(comicId, pgNo, pgSize);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryEpisodesByPage(comicId, pgNo, pgSize);
    }

    /**
     * Memory is emptied first, so fallback episode reads return nothing deleted here even if both
     * database attempts fail.
     */
    @Override
    public void deleteAllEpisodes() {
        memoryDao.deleteAllEpisodes();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteAllEpisodes();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteAllEpisodes();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Mirrored delete scoped by account; the same string reaches memory and database.
     */
    @Override
    public void deleteHistoriesOfAccount(String account) {
        memoryDao.deleteHistoriesOfAccount(account);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteHistoriesOfAccount(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteHistoriesOfAccount(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * This bulk write is mirrored to memory, unlike single insertHistory. Whether a history is in
     * memory therefore depends on which method stored it.
     */
    @Override
    public void insertHistories(List<CartoonHistoryRecord> recordList) {
        memoryDao.insertHistories(recordList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertHistories(recordList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertHistories(recordList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * comicId and catalogId go unchanged to whichever store answers; memory is asked only after
     * the database path gives no result.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisode(String comicId, String catalogId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryPicturesByEpisode(comicId, catalogId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryPicturesByEpisode(comicId, catalogId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryPicturesByEpisode(comicId, catalogId);
    }

    /**
     * Memory first, then database, in the same way as the other clear methods.
     */
    @Override
    public void clearPictures() {
        memoryDao.clearPictures();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.clearPictures();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.clearPictures();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The database's list is returned whenever an attempt succeeds, even if memory holds different
     * rows for the same account and comic.
     */
    @Override
    public List<ComicCollect> queryCollect(String account, String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCollect(account, comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCollect(account, comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryCollect(account, comicId);
    }

    /**
     * There is no memory fallback, even though insertCacheRecord mirrors records. When database is
     * null or both attempts fail, the method logs the state and returns -1, which callers have to
     * treat as unknown.
     */
    @Override
    public long queryCacheTimestamp(String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCacheTimestamp(comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCacheTimestamp(comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // database is read again here, so the log shows its current value: null, or a rebuilt DAO
        // whose retry also failed.
        Log.e("ComicDao", "queryCacheTimestamp(" + comicId + "): db = " + database + " mem = " + memoryDao);
        return -1;
    }

    /**
     * The list goes to memory, then to the database; on a double database failure only memory
     * reflects the delete.
     */
    @Override
    public void deleteCatalogs(List<String> catalogIdList) {
        memoryDao.deleteCatalogs(catalogIdList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCatalogs(catalogIdList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCatalogs(catalogIdList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Memory first, so fallback history reads and counts start from empty after this call.
     */
    @Override
    public void deleteAllHistories() {
        memoryDao.deleteAllHistories();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteAllHistories();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteAllHistories();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Mirrored delete of collect updates for one account, in the usual memory-then-database order.
     */
    @Override
    public void deleteCollectUpdatesOfAccount(String account) {
        memoryDao.deleteCollectUpdatesOfAccount(account);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollectUpdatesOfAccount(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollectUpdatesOfAccount(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Same list to both stores; memory has already changed before the first database attempt runs.
     */
    @Override
    public void deleteEpisodes(List<String> episodeIdList) {
        memoryDao.deleteEpisodes(episodeIdList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteEpisodes(episodeIdList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteEpisodes(episodeIdList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Database first. The memory answer may omit histories written through insertHistory while the
     * database was up.
     */
    @Override
    public List<CartoonHistoryRecord> queryHistory(String account, String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryHistory(account, comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryHistory(account, comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryHistory(account, comicId);
    }

    /**
     * Only building the stream is guarded. A database stream that was already returned keeps
     * emitting after a later switch-over, and memory is used only for calls made after that.
     */
    @Override
    public Flowable<List<ComicCollectUpdate>> observeCollectUpdates() {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.observeCollectUpdates();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.observeCollectUpdates();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.observeCollectUpdates();
    }

    /**
     * Memory is cleaned before the database, so account data is gone from the fallback store even
     * when both database attempts fail.
     */
    @Override
    public void removeAccountData(String account) {
        memoryDao.removeAccountData(account);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.removeAccountData(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.removeAccountData(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Mirrored delete by comic ids; an empty list is passed through unchanged.
     */
    @Override
    public void deleteCollectsByComicIds(List<String> comicIdList) {
        memoryDao.deleteCollectsByComicIds(comicIdList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollectsByComicIds(comicIdList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollectsByComicIds(comicIdList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * On fallback this returns what insertCollectUpdate and insertCollectUpdates mirrored into
     * memory, less what the mirrored deletes removed.
     */
    @Override
    public List<ComicCollectUpdate> queryCollectUpdates() {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCollectUpdates();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCollectUpdates();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryCollectUpdates();
    }

    /**
     * Database count when available. A memory count can differ, because insertCollect and
     * insertCollectsReturningIds reach memory only on fallback.
     */
    @Override
    public int countCollects(String account) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.countCollects(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.countCollects(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.countCollects(account);
    }

    /**
     * Same list to memory and database, with memory updated first.
     */
    @Override
    public void deleteHistoriesByComicIds(List<String> comicIdList) {
        memoryDao.deleteHistoriesByComicIds(comicIdList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteHistoriesByComicIds(comicIdList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteHistoriesByComicIds(comicIdList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Database first. After a switch-over the result holds only collects that reached memory
     * through this wrapper.
     */
    @Override
    public List<ComicCollect> queryAllCollects() {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryAllCollects();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryAllCollects();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryAllCollects();
    }

    /**
     * The account string is passed through unchanged to whichever store answers.
     */
    @Override
    public List<ComicCollect> queryCollectsByUser(String account) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCollectsByUser(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCollectsByUser(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryCollectsByUser(account);
    }

    /**
     * Pictures are mirrored into memory so the picture reads can still answer after the database
     * is dropped.
     */
    @Override
    public void insertPictures(List<ComicCatalogPictureDBean> pictures) {
        memoryDao.insertPictures(pictures);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertPictures(pictures);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertPictures(pictures);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Catalogs written by insertComicCatalog and insertCatalogWithEpisodes are mirrored, so this
     * memory fallback can return them.
     */
    @Override
    public List<ComicCatalogDBean> queryCatalogs(String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCatalogs(comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCatalogs(comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryCatalogs(comicId);
    }

    /**
     * Ids come from the database when it takes the batch. Otherwise the whole list goes to memory
     * and memory's ids are returned, so a caller cannot tell from the ids which store holds the
     * rows.
     */
    @Override
    public List<Long> insertCollectsReturningIds(List<ComicCollect> comicCollectList) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.insertCollectsReturningIds(comicCollectList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.insertCollectsReturningIds(comicCollectList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.insertCollectsReturningIds(comicCollectList);
    }

    /**
     * None of the writes in this class stores categories, so on fallback memoryDao answers without
     * any rows this wrapper put there.
     */
    @Override
    public List<CategoryEntity> queryCategories() {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryCategories();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryCategories();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryCategories();
    }

    /**
     * Example: a list of 3 collects of which memory holds 2. Memory reports 2; if the database
     * updates all 3, the method returns 3, and if database is null it returns 2.
     */
    @Override
    public int updateCollects(List<ComicCollect> comicCollectList) {
        // Bulk collect updates are mirrored, unlike insertCollects.
        int memoryCount = memoryDao.updateCollects(comicCollectList);
        // Memory has already been updated at this point, whatever the database does next.
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.updateCollects(comicCollectList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.updateCollects(comicCollectList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Rows changed in memory, when the database could not answer.
        return memoryCount;
    }

    /**
     * Reads episodes from the database, or from memory after a switch-over; the mirrored episode
     * writes keep memory in step.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodes(String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryEpisodes(comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryEpisodes(comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryEpisodes(comicId);
    }

    /**
     * Only the mirrored deleteLightningCollection(s) calls touch this data in memory, so a memory
     * answer here is not filled by any write in this class.
     */
    @Override
    public List<CloudCollectionBean> queryLightningCollections() {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryLightningCollections();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryLightningCollections();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryLightningCollections();
    }

    /**
     * Clears collect updates in memory before the database, keeping both fallback reads of collect
     * updates empty afterwards.
     */
    @Override
    public void deleteCollectUpdates() {
        memoryDao.deleteCollectUpdates();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollectUpdates();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollectUpdates();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Returns the database's delete count when an attempt succeeds, and memory's count otherwise.
     * Example: deleting 4 collects of which memory holds 1 returns 4 from a working database that
     * had all 4, or 1 when database is null.
     */
    @Override
    public int deleteCollects(List<ComicCollect> comicCollectList) {
        // Collect deletes are mirrored into memory first, so rows written there by other mirrored
        // methods are removed as well.
        int memoryCount = memoryDao.deleteCollects(comicCollectList);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.deleteCollects(comicCollectList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.deleteCollects(comicCollectList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryCount;
    }

    /**
     * Database first; memory answers from pictures mirrored through insertPictures,
     * insertEpisodesAndPictures and insertCatalogWithEpisodes.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPictures(String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryPictures(comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryPictures(comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryPictures(comicId);
    }

    /**
     * Not mirrored: memory is updated only when database is null or both attempts fail, and
     * memory's row count is returned then.
     */
    @Override
    public int updateHistories(List<CartoonHistoryRecord> recordList) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.updateHistories(recordList);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.updateHistories(recordList);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.updateHistories(recordList);
    }

    /**
     * Memory has the detail only if insertDetail(ComicDetailDBean) mirrored it through this
     * wrapper and no mirrored clear or delete has removed it.
     */
    @Override
    public ComicDetailDBean queryDetailById(String comicId) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryDetailById(comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryDetailById(comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryDetailById(comicId);
    }

    /**
     * A fallback count covers only histories that reached memory through insertHistories or
     * insertHistory's fallback path.
     */
    @Override
    public int countHistories(String account) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.countHistories(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.countHistories(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.countHistories(account);
    }

    /**
     * account is passed unchanged; memory answers only after the database path gives no result.
     */
    @Override
    public List<CartoonHistoryRecord> queryHistories(String account) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryHistories(account);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryHistories(account);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryHistories(account);
    }

    // The calls below follow the same pattern: writes go to memory first, reads fall back to it.
    @Override
    public void clearDetails() {
        // Details are cleared from memory first, so queryDetailById's fallback cannot return a
        // detail the caller has cleared.
        memoryDao.clearDetails();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.clearDetails();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.clearDetails();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Both stores lose all collects; memory goes first, so it is empty even if the database keeps
     * its rows after two failures.
     */
    @Override
    public void deleteAllCollects() {
        memoryDao.deleteAllCollects();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteAllCollects();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteAllCollects();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The same list reaches both stores, so when both calls succeed, memory and database keep the
     * same set of comics.
     */
    @Override
    public void deleteCatalogPicturesNotIn(List<String> excludeComicIds) {
        memoryDao.deleteCatalogPicturesNotIn(excludeComicIds);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCatalogPicturesNotIn(excludeComicIds);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCatalogPicturesNotIn(excludeComicIds);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Same pairing as deleteCatalogPicturesNotIn, applied to catalogs.
     */
    @Override
    public void deleteCatalogsNotIn(List<String> excludeComicIds) {
        memoryDao.deleteCatalogsNotIn(excludeComicIds);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCatalogsNotIn(excludeComicIds);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCatalogsNotIn(excludeComicIds);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The collect object is handed to memory, then to the database, as the same reference.
     */
    @Override
    public void deleteCollect(ComicCollect operation) {
        memoryDao.deleteCollect(operation);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollect(operation);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollect(operation);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Removes one collect update from memory first, then from the database.
     */
    @Override
    public void deleteCollectUpdate(ComicCollectUpdate item) {
        memoryDao.deleteCollectUpdate(item);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollectUpdate(item);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollectUpdate(item);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * flag is passed through unchanged; this wrapper does not interpret it.
     */
    @Override
    public void deleteCollectsBySyncStatus(int flag) {
        memoryDao.deleteCollectsBySyncStatus(flag);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollectsBySyncStatus(flag);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollectsBySyncStatus(flag);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The array is passed to both stores as is; a null or empty array is not checked here.
     */
    @Override
    public void deleteCollectsNotIn(String[] userIds) {
        memoryDao.deleteCollectsNotIn(userIds);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteCollectsNotIn(userIds);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteCollectsNotIn(userIds);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Mirrored delete of details, which keeps queryDetailById's memory fallback in step with the
     * database.
     */
    @Override
    public void deleteDetailsNotIn(List<String> ids) {
        memoryDao.deleteDetailsNotIn(ids);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteDetailsNotIn(ids);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteDetailsNotIn(ids);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Memory first, then database, for the episodes of one comic.
     */
    @Override
    public void deleteEpisodesByComic(String comicId) {
        memoryDao.deleteEpisodesByComic(comicId);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteEpisodesByComic(comicId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteEpisodesByComic(comicId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The same list reaches both stores, so both keep the same comics' episodes when both calls
     * succeed.
     */
    @Override
    public void deleteEpisodesNotIn(List<String> excludeComicIds) {
        memoryDao.deleteEpisodesNotIn(excludeComicIds);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteEpisodesNotIn(excludeComicIds);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteEpisodesNotIn(excludeComicIds);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The list of records goes to memory first, and then up to twice to the database.
     */
    @Override
    public void deleteHistories(List<CartoonHistoryRecord> operations) {
        memoryDao.deleteHistories(operations);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteHistories(operations);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteHistories(operations);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The array is passed through as is, to memory before the database.
     */
    @Override
    public void deleteHistoriesNotIn(String[] userIds) {
        memoryDao.deleteHistoriesNotIn(userIds);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteHistoriesNotIn(userIds);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteHistoriesNotIn(userIds);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Memory is cleared before the database, in line with queryLightningCollections' fallback.
     */
    @Override
    public void deleteLightningCollections() {
        memoryDao.deleteLightningCollections();
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteLightningCollections();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteLightningCollections();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * userId goes unchanged to both stores.
     */
    @Override
    public void deleteOtherUsersCollects(String userId) {
        memoryDao.deleteOtherUsersCollects(userId);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteOtherUsersCollects(userId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteOtherUsersCollects(userId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Same order as deleteOtherUsersCollects, applied to history.
     */
    @Override
    public void deleteOtherUsersHistory(String userId) {
        memoryDao.deleteOtherUsersHistory(userId);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteOtherUsersHistory(userId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteOtherUsersHistory(userId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Likes are mirrored into memory before the database write and its single retry.
     */
    @Override
    public void insertComicLike(ComicUser record) {
        memoryDao.insertComicLike(record);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.insertComicLike(record);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.insertComicLike(record);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * None of the writes in this class stores downloads, so on fallback memoryDao answers without
     * rows from this wrapper.
     */
    @Override
    public List<ComicDownloadDBean> queryDownloads() {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryDownloads();
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryDownloads();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryDownloads();
    }

    /**
     * minOrder and size are passed through without range checks to whichever store answers.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesFrom(String comicId, int minOrder, int size) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryEpisodesFrom(comicId, minOrder, size);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryEpisodesFrom(comicId, minOrder, size);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryEpisodesFrom(comicId, minOrder, size);
    }

    /**
     * Database first. In memory, pictures for these episodes exist only if a mirrored picture
     * write stored them.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisodes(String comicId, List<String> episodeIds) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.queryPicturesByEpisodes(comicId, episodeIds);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.queryPicturesByEpisodes(comicId, episodeIds);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.queryPicturesByEpisodes(comicId, episodeIds);
    }

    /**
     * Memory is reassigned first, so fallback collect reads show the new user even if the database
     * update fails twice.
     */
    @Override
    public void reassignCollectsUser(String userId) {
        memoryDao.reassignCollectsUser(userId);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.reassignCollectsUser(userId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.reassignCollectsUser(userId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Same order as reassignCollectsUser, applied to history records.
     */
    @Override
    public void reassignHistoriesUser(String userId) {
        memoryDao.reassignHistoriesUser(userId);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.reassignHistoriesUser(userId);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.reassignHistoriesUser(userId);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Always mirrored, unlike insertCollect, so collects saved here stay visible in memory after a
     * switch-over.
     */
    @Override
    public void saveCollects(List<ComicCollect> operations) {
        memoryDao.saveCollects(operations);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.saveCollects(operations);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.saveCollects(operations);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Not mirrored: memory is updated only on fallback, and its row count is returned then.
     */
    @Override
    public int updateAllSyncStatus(int flag) {
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                return dao.updateAllSyncStatus(flag);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        return retryDao.updateAllSyncStatus(flag);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return memoryDao.updateAllSyncStatus(flag);
    }

    /**
     * Removes one lightning collection from memory, then from the database.
     */
    @Override
    public void deleteLightningCollection(CloudCollectionBean book) {
        memoryDao.deleteLightningCollection(book);
        ComicCacheDao dao = database;
        if (dao != null) {
            try {
                dao.deleteLightningCollection(book);
            } catch (Exception e) {
                handleDbError(e);
                ComicCacheDao retryDao = database;
                if (retryDao != null) {
                    try {
                        retryDao.deleteLightningCollection(book);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Reopens the database after a "re-open" error (at most 3 times in a row);
     * any other failure drops the database so that the memory DAO is used.
     */
    private synchronized void handleDbError(Exception e) {
        // Every caller in this class passes the exception it caught, so this guard only matters
        // for other calls; nothing is logged or changed then.
        if (e == null) {
            return;
        }
        Log.e("ComicDao", "数据库异常:" + e.getMessage());
        e.printStackTrace();
        // Only an IllegalStateException can lead to a rebuild, and the counter is incremented only
        // when the message contains "re-open".
        if (e instanceof IllegalStateException) {
            String message = e.getMessage();
            // A null message is handled like an unknown one: the database is dropped and
            // recreateCount is left unchanged.
            if (message == null || !message.contains("re-open")) {
                Log.e("ComicDao", "数据库错误:recreate 失败，未知原因");
                database = null;
            } else if (recreateCount.incrementAndGet() >= 3) {
                Log.e("ComicDao", "数据库错误:recreate 超过最大限制");
                database = null;
                recreateCount.set(0);
            } else if (appContextRef == null || appContextRef.get() == null) {
                Log.e("ComicDao", "数据库错误:recreate 失败，Context 丢失");
                database = null;
            } else {
                // Builds a new Room DAO with the same file name and main-thread setting as the
                // constructor. The caller then reads the field again for its single retry.
                RoomDatabase.Builder<ComicDatabase> builder = Room.databaseBuilder(appContextRef.get(), ComicDatabase.class, "acg_comic_db");
                builder.allowMainThreadQueries();
                database = builder.build().comicDao();
            }
        } else if (e instanceof SQLiteFullException) {
            // A full disk drops the database, so every later call on this wrapper, in the usual
            // case, is served from memory.
            Log.e("ComicDao", "数据库错误:recreate 失败，磁盘不足");
            database = null;
        } else {
            // Any other exception type also drops the database at once. The caller's retry is then
            // skipped because it finds null.
            Log.e("ComicDao", "数据库错误:未知原因");
            database = null;
        }
    }

}
