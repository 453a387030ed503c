package im.session.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;

import host.HostRunner;

import im.listener.ResultCallback;
import im.login.LoginUtils;
import im.session.core.SessionManager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The IM client's common service, as the app starts it: the Application's start
 * (HrnIMSDKHelper.initIMSDK) makes the comic business's service ("cmc") and registers it with the
 * session manager. What the client takes in
 * goes through the service's handle into the IM database: a conversation's messages are then read
 * back through the service's message service, newest last, and a message taken in twice is kept
 * once.
 */
@RunWith(HostRunner.class)
public class CommonServiceTest {
    private static final long SESSION = 9101L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.appContext = app;
        // the service made and registered as the Application's start does it (an earlier test of
        // the run may have registered another service under the same name)
        HrnIMSDKHelper.initIMSDK(app);
        // the IM databases are opened as the IM sign-in opens them (for a signed-out reader, the
        // anonymous one)
        LoginUtils.initDatabases();
    }

    @After
    public void tearDown() {
        HrnIMSDKHelper.client.getHandle().getMessageDao().deleteWhere(
                com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder.b("session_id", "=", SESSION));
        HrnIMSDKHelper.client.getHandle().getSessionDao().deleteWhere(
                com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder.b("session_id", "=", SESSION));
    }

    private static CommonMessageEntity message(String id, String content, long date) {
        CommonMessageEntity message = new CommonMessageEntity();
        message.setMessageId(id);
        message.setSessionId(SESSION);
        message.setSenderId(SESSION);
        message.setSenderNick("author-9101");
        message.setBusiness("cmc");
        message.setDate(date);
        message.setContent(content);
        return message;
    }

    private List<CommonMessageEntity> fetch(CommonService service) throws InterruptedException {
        final List<List<CommonMessageEntity>> pages = new ArrayList<>();
        service.getMessageService().fetchMessages(app, SESSION, 0, Long.MAX_VALUE, 10,
                new ResultCallback<List<CommonMessageEntity>>() {
                    @Override
                    public void onResult(Context context, List<CommonMessageEntity> result) {
                        pages.add(result);
                    }

                    @Override
                    public void onError(Context context, String error) {
                        pages.add(null);
                    }
                });
        long end = System.currentTimeMillis() + 60000;
        while (pages.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, pages.size());
        assertNotNull(pages.get(0));
        return pages.get(0);
    }

    @Test
    public void theAppsServiceStoresWhatTheClientTakesInAndReadsItBack() throws Exception {
        BaseService registered = SessionManager2.findService(HrnIMSDKHelper.Config.SERVICE_NAME);
        assertTrue(registered instanceof CommonService);
        assertSame(HrnIMSDKHelper.client, registered);
        CommonService service = (CommonService) registered;
        assertEquals("cmc", service.getServiceName());

        long now = System.currentTimeMillis();
        CommonMessageEntity first = message("m-9101-1", "chapter 3 is out", now - 2000);
        CommonMessageEntity second = message("m-9101-2", "and chapter 4", now - 1000);
        service.getHandle().handleMessageList(new ArrayList<>(Arrays.asList(first, second)));

        List<CommonMessageEntity> page = fetch(service);
        assertEquals(2, page.size());
        assertEquals("chapter 3 is out", page.get(0).getContent());
        assertEquals("and chapter 4", page.get(1).getContent());

        // the conversation is kept with its newest message (its name, picture and recounted unread
        // count are saved once the sender's account is fetched)
        long end = System.currentTimeMillis() + 60000;
        while (service.getSessionService().getSession(SESSION, 0) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        CommonSessionEntity conversation = service.getSessionService().getSession(SESSION, 0);
        assertNotNull(conversation);
        assertEquals("and chapter 4", conversation.getContent());

        // the same message taken in again (the server sends it twice) is kept once
        service.getHandle().handleMessageList(new ArrayList<>(Arrays.asList(message("m-9101-2", "and chapter 4", now - 1000))));
        assertEquals(2, fetch(service).size());
    }
}
