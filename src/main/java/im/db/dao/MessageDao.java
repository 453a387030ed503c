/*
 * Reads and updates message rows for a message entity type T. It checks existence by message id,
 * saves lists, updates send status or store id by message id, and reads per-session history pages.
 * A history read defaults a missing time bound to server time, fetches a limited page, attaches a
 * parsed media model to each row and re-sorts by T's natural ordering. One static lock object is
 * shared by every instance regardless of T, for callers that need to serialise message work.
 */
package im.db.dao;

import im.core.ImContext;
import im.dao.base.BaseDao;
import im.util.TimeSync;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.utils.sqlite.KeyValue;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder;
import com.iqiyi.x_imsdk.core.entity.BusinessMessage;
import com.iqiyi.x_imsdk.core.entity.model.BaseModel;
import com.iqiyi.x_imsdk.core.entity.model.ModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息表Dao
 */
public class MessageDao<T extends BusinessMessage> extends BaseDao<T> {

    /**
     * Static, so every MessageDao instance of any T hands out the same monitor; this class never
     * synchronizes on it itself.
     */
    private static Object lock = new Object();

    /**
     * 检查消息是否存在
     */
    public boolean isMessageExist(String messageID) {
        // Returns false both when no row matches and when the query throws, so a database error
        // reads as "not present".
        try {
            BusinessMessage message = getDbManager().selector(entityClass)
                    .where("msg_id", "=", messageID)
                    .findFirst();
            return message != null;
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][exist]: ", e.getMessage());
            return false;
        }
    }

    public Object getLock() {
        return lock;
    }

    public List<T> saveMessages(List<T> messages) {
        return insertList2(messages);
    }

    /**
     * 更新自己发出的消息业务内容
     */
    private int updateSelfMessage(String messageId, KeyValue... values) {
        // Only rows with is_from_me equal to 1 match, so a received message with the same id is
        // left untouched; the count from updateWhere is passed through.
        return updateWhere(
                WhereBuilder.b("msg_id", "=", messageId)
                        .and("is_from_me", "=", 1), values);
    }

    /**
     * 修改部分知道pingback id的特殊场景，
     */
    public int updateSendStatus(String pingbackId, int sendStatus) {
        // The pingback id is matched against the msg_id column.
        return updateSelfMessage(pingbackId,
                new KeyValue("send_status", sendStatus));
    }

    /**
     * 更新store id
     *
     * @param pingback pingback id
     * @param storeId  store id
     */
    public void updateStoreId(String pingback, long storeId) {
        // Unlike updateSendStatus there is no is_from_me filter, so any row whose msg_id equals
        // the pingback gets the store id, and the update count is discarded.
        updateWhere(
                WhereBuilder.b("msg_id", "=", pingback),
                new KeyValue("store_id", storeId));
    }

    /**
     * 获取不早于date的第一个带store id的消息
     *
     * @param sessionID 需要获取消息的会话id
     * @param date      消息的时间线
     */
    public T getLastMessageBeforeTime(long sessionID, int chat_type, long date) {
        T message;
        try {
            // Despite the method name, the filter keeps dates at or after date and only rows with
            // a positive store_id; findFirst returns the first row in the date ordering, or null
            // when none match.
            message = getDbManager().selector(entityClass)
                    .where("session_id", "=", sessionID)
                    .and("chat_type", "=", chat_type)
                    .and("date", ">=", date)
                    .and("store_id", ">", 0)
                    .orderBy("date", false)
                    .findFirst();
        } catch (Exception e) {
            // An error is logged and reported as null, the same as no match.
            Log.e("[IMDB][MessageDao][getLastMessageBeforeTime]: ", e.getMessage());
            message = null;
        }
        return message;
    }

    /**
     * 根据会话id查询消息
     *
     * @param sessionID  会话id
     * @param chat_type  会话类型
     * @param beforeDate 查询指定时间前的消息
     * @param rows       最多查询条数
     * @return 消息列表
     */
    public List<T> getMessageListBeforeTime(long sessionID, int chat_type, long beforeDate, int rows) {
        // Zero or a negative value means "up to now": with beforeDate 0 the page holds messages
        // strictly older than the current server time.
        if (beforeDate <= 0) {
            beforeDate = TimeSync.getServerTime(ImContext.getContext());
        }
        List<T> messages = new ArrayList<>();
        try {
            // limit(rows) caps the page after ordering by date; e.g. rows 20 with 50 older
            // messages returns 20.
            messages = getDbManager()
                    .selector(entityClass)
                    .where("session_id", "=", sessionID)
                    .and("chat_type", "=", chat_type)
                    .and("date", "<", beforeDate)
                    .orderBy("date", true)
                    .limit(rows)
                    .findAll();
            if (messages.size() > 0) {
                for (T message : messages) {
                    // A null model leaves the message's media model as it was.
                    BaseModel model = ModelFactory.createModel(message.getItype(), message.getBody());
                    if (model != null) {
                        message.setMediaModel(model);
                    }
                }
                // The order returned follows T's compareTo, not the query's date ordering.
                Collections.sort(messages);
            }
        } catch (Exception e) {
            // On an exception the list is returned as it stands: still empty if the query failed,
            // or fetched but possibly without models or sorting if a later step failed.
            Log.e("[IMDB][MessageDao][getMessageListBeforeTime]: ", e.getMessage());
        }
        return messages;
    }
}
