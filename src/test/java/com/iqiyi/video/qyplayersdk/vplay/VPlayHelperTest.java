/*
 * Drives VPlayHelper.requestVPlay against a local PlayInfoServer and turns its asynchronous
 * callback into a blocking result. The request helper hands over a callback that records onSuccess
 * or onFail into an Answer and waits on that Answer's latch. setUp saves the request manager's
 * static sRequestAdapter, sets it to null and starts the server, and tearDown stops the server and
 * puts the saved adapter back. Each test checks the parsed response or fail code and, through
 * server.requests(), how many requests reached the server.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import host.HostRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestBase;
import org.teldetix.video.request.manager.PlayerRequestManager;

import standin.player.PlayInfoServer;

/**
 * The player's play-info fetch (VPlayHelper over the big-core requester, the request manager and
 * the response parser) against the stand-in play-info server on the player's play API address.
 */
@RunWith(HostRunner.class)
public class VPlayHelperTest {
    private PlayInfoServer server;
    /**
     * Kept so tearDown can restore it, because setRequestAdapter changes static state that later
     * tests in the same run also see.
     */
    private PlayerRequestBase requestAdapterBefore;

    @Before
    public void setUp() throws Exception {
        // the request manager's own sender (no adapter installed), which answers on its worker
        // thread as the request asks (the network library's adapter, which the app's init may
        // have installed, answers on the main thread)
        requestAdapterBefore = ReflectionHelpers.getStaticField(PlayerRequestManager.class, "sRequestAdapter");
        PlayerRequestManager.setRequestAdapter(null);
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
        PlayerRequestManager.setRequestAdapter(requestAdapterBefore);
    }

    @Test
    public void playInfoOfTheAskedEpisodeComesBackParsed() throws Exception {
        Answer answer = request(new VPlayParam.Builder().tvId("2002").albumId("200").passportAdapter(guest())
                .contentType(VPlayHelper.CONTENT_TYPE_PLAY_INFO).build());
        assertTrue(answer.success);
        assertEquals("2002", answer.response.getPlayerVideoInfo().getId());
        assertEquals("Episode 2: The Cat", answer.response.getPlayerVideoInfo().getTitle());
        assertEquals("200", answer.response.getPlayerAlbumInfo().getId());
        assertEquals("Harbor Lights (animated)", answer.response.getPlayerAlbumInfo().getTitle());
        // Exactly one request reached the server for this fetch.
        assertEquals(1, server.requests());
    }

    @Test
    public void aVideoTheServerDoesNotHoldGivesNoPlayInfo() throws Exception {
        Answer answer = request(new VPlayParam.Builder().tvId("9999").passportAdapter(guest())
                .contentType(VPlayHelper.CONTENT_TYPE_PLAY_INFO).build());
        // An id the server does not hold still ends in onSuccess, with a null response rather than
        // an onFail call.
        assertTrue(answer.success);
        assertNull(answer.response);
    }

    @Test
    public void aRequestWithoutIdsFailsBeforeAnythingIsSent() throws Exception {
        Answer answer = request(new VPlayParam.Builder().passportAdapter(guest()).contentType(VPlayHelper.CONTENT_TYPE_PLAY_INFO).build());
        // With neither tvId nor albumId set, the helper answers with code 400, and the server's
        // count of 0 shows this happens before anything is sent.
        assertEquals(400, answer.failCode);
        assertEquals(0, server.requests());
    }

    private Answer request(VPlayParam param) throws InterruptedException {
        final Answer answer = new Answer();
        new VPlayHelper().requestVPlay(RuntimeEnvironment.getApplication(), param, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                answer.success = true;
                answer.response = response;
                answer.done.countDown();
            }

            @Override
            public void onFail(int code, Object error) {
                answer.failCode = code;
                answer.done.countDown();
            }
        });
        // Either callback counts the latch down. await returns false after 60 s with no answer, so
        // the test fails instead of hanging.
        assertTrue("no answer", answer.done.await(60, TimeUnit.SECONDS));
        return answer;
    }

    /** The app's passport as a signed-out user sees it: no user, no VIP. */
    private static IPassportAdapter guest() {
        return (IPassportAdapter) Proxy.newProxyInstance(IPassportAdapter.class.getClassLoader(),
                new Class<?>[]{IPassportAdapter.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every interface method is answered from its return type alone: false for
                        // boolean, 0 for int and long, an empty string for String, and null for
                        // any other type, void included.
                        Class<?> r = method.getReturnType();
                        if (r == boolean.class) {
                            return false;
                        }
                        if (r == int.class) {
                            return 0;
                        }
                        if (r == long.class) {
                            return 0L;
                        }
                        return r == String.class ? "" : null;
                    }
                });
    }

    /**
     * Written on the callback's thread and read by the test thread only after done.await returns,
     * which orders the writes before the reads. When onSuccess never ran, success stays false and
     * response stays null.
     */
    private static class Answer {
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;
        int failCode;
        VPlayResponse response;
    }
}
