/*
 * Generic data-access base that resolves its entity class from the subclass's type argument and
 * runs single and bulk writes through the DbManager supplied by CommonDbHelper. getDbManager runs
 * before every operation and swaps in a new manager, creating the entity's table, whenever
 * CommonDbHelper returns a different instance. Each write catches exceptions and signals failure
 * with a sentinel: -1, an empty list or 0.
 */
package im.dao.base;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.utils.DbManager;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.KeyValue;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder;
import com.iqiyi.x_imsdk.core.entity.base.BaseEntity;

import im.db.common.CommonDbHelper;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T extends BaseEntity> {

    protected Class<T> entityClass;

    private DbManager dbManager;

    @SuppressWarnings("unchecked")
    public BaseDao() {
        super();
        // Reads the first type argument of the runtime class's direct generic superclass, so a
        // subclass must extend a parameterized type that names the entity; constructing BaseDao
        // itself fails, because its superclass is Object, not a ParameterizedType.
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    protected DbManager getDbManager() {
        if (dbManager == null || dbManager != CommonDbHelper.getDbManager()) {
            dbManager = CommonDbHelper.getDbManager();
            try {
                // A table-creation failure is only logged, and the manager is returned anyway.
                dbManager.createTableIfNotExist(dbManager.getTable(entityClass));
            } catch (Exception e) {
                Log.e("[IMDB][BaseDao][getDBManager]: ", e.getMessage());
            }
        }
        return dbManager;
    }

    public void replace2(T entity) {
        try {
            getDbManager().replace(entity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void update2(T entity) {
        try {
            getDbManager().update(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long insert2(T entity) {
        long id = -1;
        try {
            id = getDbManager().insert(entity);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        } finally {
            // Returning from finally yields -1 when the insert threw.
            return id;
        }
    }

    public List<T> insertList2(List<T> entityList) {
        List<T> replacedList = new ArrayList<>();
        try {
            replacedList = getDbManager().insertList(entityList);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][insertList]: ", e.getMessage());
        } finally {
            return replacedList;
        }
    }

    public int updateWhere(WhereBuilder whereBuilder, KeyValue... keyValues) {
        int num = 0;
        try {
            // A 0 after a failure cannot be told apart from no matching rows.
            num = getDbManager().update(entityClass, whereBuilder, keyValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public int deleteWhere(WhereBuilder whereBuilder) {
        int num = 0;
        try {
            num = getDbManager().delete(entityClass, whereBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

}
