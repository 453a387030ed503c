package com.iqiyi.acg.a21aux.a21aux.cartoondb;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CategoryEntity;

import java.util.List;

/**
 * The reader's records kept in the comic cache database: the bookmarked categories (the comics
 * whose cached data a full cache clean asks the comic component to delete).
 */
public class CartoonRecordManager {
    private static volatile CartoonRecordManager instance;

    private CartoonRecordManager() {
    }

    public static CartoonRecordManager getInstance() {
        if (instance == null) {
            synchronized (CartoonRecordManager.class) {
                if (instance == null) {
                    instance = new CartoonRecordManager();
                }
            }
        }
        return instance;
    }

    /** The bookmarked categories, as the comic cache database holds them. */
    public List<CategoryEntity> loadBookmarks() {
        return CartoonDatabaseManager.getInstance().getComicCacheDao().queryCategories();
    }
}
