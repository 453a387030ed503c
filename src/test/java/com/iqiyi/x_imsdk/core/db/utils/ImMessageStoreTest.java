/*
 * Runs the IM message table through DbManager, on a fresh database named im_test.db at version 2
 * for each test. Each test inserts CommonMessageEntity rows built by message(), then checks them
 * with selector queries and with WhereBuilder updates and deletes. setUp and tearDown bracket
 * every test: tearDown closes the manager and deletes the file, so no rows carry over to the next
 * test. The column names in the queries (session_id, chat_type, date, msg_id, is_from_me,
 * send_status) must be the entity's mapped names.
 */
package com.iqiyi.x_imsdk.core.db.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.x_imsdk.core.db.utils.ex.DbException;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.KeyValue;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import host.HostRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM message table as the message DAO uses it: messages stored under their entity's
 * @Table/@Column mapping, read back per session before a time, newest first; a sent message's
 * status updated by its id; a message id stored once; a session's messages deleted.
 */
@RunWith(HostRunner.class)
public class ImMessageStoreTest {

    /**
     * Opened anew in setUp; every insert, query, update and delete below goes through it.
     */
    private DbManager db;

    @Before
    public void setUp() {
        // The name and version here decide which database file tearDown later removes.
        db = DBUtil.getDb(new DbManager.DaoConfig()
                .setAppContext(RuntimeEnvironment.getApplication())
                .setDbName("im_test.db")
                .setDbVersion(2));
    }

    @After
    public void tearDown() throws Exception {
        // Close first, so the file is released before deleteDatabase removes it and each test
        // starts from an empty table.
        db.close();
        RuntimeEnvironment.getApplication().deleteDatabase("im_test.db");
    }

    /**
     * Builds one unsaved message in which only id, session, date and direction vary; chat type is
     * always 0 and content is "text " plus the id, which the reads below check.
     */
    private static CommonMessageEntity message(String id, long session, long date, boolean fromMe) {
        CommonMessageEntity m = new CommonMessageEntity();
        m.setMessageId(id);
        m.setSessionId(session);
        m.setChatType(0);
        m.setDate(date);
        m.setFromMe(fromMe);
        m.setContent("text " + id);
        m.setBusiness("comic");
        return m;
    }

    @Test
    public void sessionHistoryIsReadNewestFirstBeforeTheGivenTime() throws DbException {
        // insertList answers the rows it stored, and each one has a generated row id greater than
        // zero.
        List<CommonMessageEntity> stored = db.insertList(Arrays.asList(
                message("a", 7, 100, false), message("b", 7, 200, true),
                message("c", 7, 300, false), message("d", 8, 150, false)));
        assertEquals(4, stored.size());
        assertTrue(stored.get(0).getId() > 0);

        // Session 7, chat type 0 and date strictly below 300 leave a (100) and b (200): c falls to
        // the "<" and d to its session. orderBy with true sorts descending, so b comes before a.
        List<CommonMessageEntity> page = db.selector(CommonMessageEntity.class)
                .where("session_id", "=", 7L).and("chat_type", "=", 0).and("date", "<", 300L)
                .orderBy("date", true).limit(5).findAll();
        assertEquals(2, page.size());
        assertEquals("b", page.get(0).getMessageId());
        assertTrue(page.get(0).isFromMe());
        assertEquals("text b", page.get(0).getContent());
        assertEquals("a", page.get(1).getMessageId());
    }

    @Test
    public void onlyOwnMessageStatusIsUpdatedAndIdsStayUnique() throws DbException {
        db.insertList(Arrays.asList(message("a", 7, 100, false), message("b", 7, 200, true)));

        // The match needs both msg_id and is_from_me = 1. b was built with fromMe true and is
        // updated (count 1); a has fromMe false and matches nothing (count 0).
        int own = db.update(CommonMessageEntity.class,
                WhereBuilder.b("msg_id", "=", "b").and("is_from_me", "=", 1), new KeyValue("send_status", 2));
        int other = db.update(CommonMessageEntity.class,
                WhereBuilder.b("msg_id", "=", "a").and("is_from_me", "=", 1), new KeyValue("send_status", 2));
        assertEquals(1, own);
        assertEquals(0, other);
        // Reading b back shows send_status now holds 2.
        assertEquals(2, db.selector(CommonMessageEntity.class).where("msg_id", "=", "b").findFirst().getSendStatus());

        // a second copy of a stored message id is refused
        assertEquals(0, db.insertList(Arrays.asList(message("a", 7, 500, false))).size());
        // The refused copy had date 500; a still reads 100, so the stored row was not overwritten.
        assertEquals(100, db.selector(CommonMessageEntity.class).where("msg_id", "=", "a").findFirst().getDate());
    }

    @Test
    public void deletingASessionLeavesOthers() throws DbException {
        db.insertList(Arrays.asList(message("a", 7, 100, false), message("d", 8, 150, false)));
        // Session 7 with chat type 0 holds only a, so the delete count is 1.
        assertEquals(1, db.delete(CommonMessageEntity.class, WhereBuilder.b("session_id", "=", 7L).and("chat_type", "=", 0)));
        assertNull(db.selector(CommonMessageEntity.class).where("msg_id", "=", "a").findFirst());
        // With no where clause findFirst answers any remaining row, and only d remains, so it must
        // be session 8 with fromMe false.
        CommonMessageEntity left = db.selector(CommonMessageEntity.class).findFirst();
        assertNotNull(left);
        assertFalse(left.isFromMe());
        assertEquals(8, left.getSessionId());
    }
}
