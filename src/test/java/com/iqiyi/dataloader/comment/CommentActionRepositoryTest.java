/*
 * Checks CommentActionRepository's comment page load and comment send against a ContentServer that
 * is started with its shipped data before each test and stopped after it. Page loads return an
 * Observable that the load helper subscribes to and waits on by idling Robolectric's main looper.
 * The send reports through a CommentActionListener and is waited on with the same loop written
 * inline. The send test then reloads the feed's page to see the new comment first and the total
 * counting it.
 */
package com.iqiyi.dataloader.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import host.HostRunner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The feed comment loads and saves that the video and community screens call through
 * CommentActionRepository, against the stand-in content server on the app's local address.
 */
@RunWith(HostRunner.class)
public class CommentActionRepositoryTest {
    private ContentServer server;
    /**
     * JUnit makes a new test instance per method, so each test gets its own repository.
     */
    private final CommentActionRepository repository = new CommentActionRepository();

    @Before
    public void setUp() throws Exception {
        AppState.appContext = RuntimeEnvironment.getApplication();
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commentPageListsTheFeedsCommentsNewestFirst() throws Exception {
        // Feed 5001, page 1 with up to 20 comments: two are expected, the newer first.
        CommentDetailModel page = load(repository.loadCommentPage("5001", 1, 20));
        assertEquals(2, page.getTotal());
        assertEquals("Lovely panels", page.getContentList().get(0).getContent());
        assertEquals("First!", page.getContentList().get(1).getContent());
    }

    @Test
    public void sentCommentGetsTheServersIdAndHeadsTheFeedsList() throws Exception {
        final CommentDetailModel.ContentListBean bean = new CommentDetailModel.ContentListBean();
        // One-element arrays let the anonymous listener record results, since it can only capture
        // effectively final locals.
        final CommentDetailModel.ContentListBean[] sent = new CommentDetailModel.ContentListBean[1];
        final Throwable[] failed = new Throwable[1];
        // Feed 5002 with the comment text and "7", which comes back as toUid 7L; only the sent and
        // send-error callbacks record anything.
        repository.sendComment("5002", "", "Chapter three", "7", bean, new CommentActionRepository.CommentActionListener() {
            @Override public void onCommentSent(CommentDetailModel.ContentListBean commentBean) {
                sent[0] = commentBean;
            }

            @Override public void onCommentSendError(Throwable throwable, CommentDetailModel.ContentListBean commentBean) {
                failed[0] = throwable;
            }

            @Override public void onCommentDeleted(String commentId) {
            }

            @Override public void onCommentDeleteFailed(Throwable throwable, String commentId) {
            }

            @Override public void onDeleteSuccess(String feedId) {
            }

            @Override public void onDeleteFailed(String feedId) {
            }
        });
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        // Waits up to 60 seconds for either callback, idling the main looper in case the listener
        // is called there.
        while (sent[0] == null && failed[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
        assertNull(failed[0]);
        assertEquals("4", sent[0].getId());
        assertEquals("5002", sent[0].getEntityId());
        assertEquals(7L, sent[0].getToUid());

        CommentDetailModel page = load(repository.loadCommentPage("5002", 1, 20));
        // The total is 2 after the send, with the new comment listed first.
        assertEquals(2, page.getTotal());
        assertEquals("Chapter three", page.getContentList().get(0).getContent());
    }

    /**
     * Subscribes, keeping the latest item in slot 0 and any error in slot 1, and waits until
     * either is set or 60 seconds pass. Unlike Result in the detail tests, it stops at the first
     * item rather than at completion.
     */
    private static <T> T load(Observable<T> observable) throws InterruptedException {
        final Object[] result = new Object[2];
        observable.subscribe(new Observer<T>() {
            @Override public void onSubscribe(Disposable d) {
            }

            @Override public void onNext(T t) {
                result[0] = t;
            }

            @Override public void onError(Throwable e) {
                result[1] = e;
            }

            @Override public void onComplete() {
            }
        });
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
        // The error is checked first, so a failed load fails here and not as a timeout.
        assertNull(result[1]);
        assertTrue("the load did not finish", result[0] != null);
        // The cast is unchecked because the array holds Object, but only onNext writes slot 0, and
        // it writes a T.
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
