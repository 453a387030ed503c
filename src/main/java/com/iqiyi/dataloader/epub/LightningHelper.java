/*
 * Static helpers for the light-novel data layer: per-user cache keys, reads and writes through the
 * comic cache DAO, chapter list assembly, a history lookup through the component bus, and common
 * request parameters. makeCacheKey and getUserKey fall back to the same fixed name for an empty
 * user id, so logged-out data shares one key space. getServerTime feeds the timeStamp entry of
 * getCommonParams.
 */
package com.iqiyi.dataloader.epub;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CloudCollectionBean;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.lightning.Chapter;
import com.iqiyi.dataloader.beans.lightning.Volume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.context.QyContext;

public class LightningHelper {
    private static HashMap<String, String> commonParams = new HashMap<>();

    public static String makeCacheKey(String type) {
        String uid = UserInfoHelper.getUserId();
        if (TextUtils.isEmpty(uid)) {
            uid = "lightning";
        }
        // Example: user 42 and type detail give u42bdetail; logged out gives ulightningbdetail.
        return "u" + uid + "b" + type;
    }

    public static LightningDetailEntity getDetail(@NonNull String cacheKey, long bookId) {
        return getDao().queryDetail(cacheKey, bookId);
    }

    public static LightningRecommendEntity getRecommend(@NonNull String cacheKey, long bookId) {
        return getDao().queryRecommend(cacheKey, bookId);
    }

    public static long getServerTime() {
        // Local clock shifted by the offset held in RetrofitHelper.timeOffset, in milliseconds.
        return System.currentTimeMillis() + RetrofitHelper.timeOffset.get();
    }

    private static ComicCacheDao getDao() {
        return CartoonDatabaseManager.getInstance().getComicCacheDao();
    }

    public static String getUserKey() {
        String uid = UserInfoHelper.getUserId();
        if (TextUtils.isEmpty(uid)) {
            uid = "lightning";
        }
        return uid;
    }

    /**
     * Mutates the given Chapter objects in place and returns them flattened across volumes in
     * order.
     */
    public static ArrayList<Chapter> buildChapters(long bookId, String license, List<Volume> volumes) {
        ArrayList<Chapter> chapters = new ArrayList<>();
        for (int i = 0; i < volumes.size(); ++i) {
            Volume volume = volumes.get(i);
            List<Chapter> cs = volume.chapters;
            for (int j = 0; j < cs.size(); ++j) {
                Chapter chapter = cs.get(j);
                chapter.bookId = bookId;
                chapter.volumeId = volume.volumeId;
                // volumeIndex is the position in the volumes list, not volumeId.
                chapter.volumeIndex = i;
                chapter.volumeName = volume.volumeName;
                chapter.license = license;
                // chapters only grows after a volume is finished, so this is a running index
                // across volumes: volumes of 3 and 2 chapters get 0,1,2 then 3,4.
                chapter.chapterIndex = chapters.size() + j;
                chapter.filePath = EpubFiles.getEpubPath(bookId, chapter.chapterId);
            }
            chapters.addAll(volume.chapters);
        }
        return chapters;
    }

    public static int indexOfChapter(List<Chapter> chapters, long chapterId, int defaultIndex) {
        for (int i = 0; i < chapters.size(); ++i) {
            // chapterId autoboxes to Long, so equals compares values; the first match wins and
            // defaultIndex comes back when none matches.
            if (Long.valueOf(chapters.get(i).chapterId).equals(chapterId)) {
                return i;
            }
        }
        return defaultIndex;
    }

    public static AcgHistoryItemData getHistoryItem(Context context, String cacheKey) {
        Bundle bundle = new Bundle();
        // Action 2 with the cache key as extra asks the history component for that item; the
        // result is cast, so any other non-null type throws ClassCastException.
        bundle.putInt("action", 2);
        bundle.putString("extra", cacheKey);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.putAll(bundle);
        builder.setContext(context);
        return (AcgHistoryItemData) builder.build().executeAndGet();
    }

    /**
     * Takes the book off this user's light-novel collection.
     */
    public static void deleteBook(String userKey, long bookId) {
        // Only userId and bookId are set on the bean handed to the DAO.
        CloudCollectionBean book = new CloudCollectionBean();
        book.userId = userKey;
        book.bookId = String.valueOf(bookId);
        getDao().deleteLightningCollection(book);
    }

    public static LightningCatalogEntity getCatalog(@NonNull String cacheKey, long bookId) {
        return getDao().queryCatalog(cacheKey, bookId);
    }

    public static void saveCatalog(LightningCatalogEntity entity) {
        getDao().insertCatalog(entity);
    }

    public static void saveDetail(LightningDetailEntity entity) {
        getDao().insertDetail(entity);
    }

    public static void saveRecommend(LightningRecommendEntity entity) {
        getDao().insertRecommend(entity);
    }

    public static HashMap<String, String> getCommonParams() {
        // Built fresh on each call, so callers may change the returned map freely.
        HashMap<String, String> params = new HashMap<>();
        params.put("agentVersion", TypeCodes.agentVersion);
        params.put("srcPlatform", TypeCodes.srcPlatform);
        params.put("appVer", TypeCodes.appVer);
        params.put("appVersion", AppInfo.getAppVersion());
        params.put("targetX", "app");
        params.put("platform", "Android");
        params.put("appChannel", AppConfig.getExportKey());

        // An exception here is only printed: entries put before it stay, later ones such as
        // timeStamp are missing.
        try {
            params.put("qiyiId", QyContext.getQiyiId());
            // User id and auth cookie are sent only when logged in.
            if (UserInfoHelper.isLogin()) {
                params.put("userId", UserInfoHelper.getUserId());
                params.put("authCookie", UserInfoHelper.getAuthCookie());
            }

            params.put("targetX", "app");
            // Milliseconds from getServerTime, as a decimal string.
            params.put("timeStamp", getServerTime() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
}
