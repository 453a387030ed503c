/*
 * Each test talks to the collection component through MarchManager, using the ask helper. Action 4
 * is used to check whether book 8801 is collected, both before and after the subscriber runs.
 * After every test, tearDown sends action 2 for the same id.
 */
package com.iqiyi.dataloader.utils.lightning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;

import host.HostRunner;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Collecting a light novel: the subscriber hands the book to the registered collection component
 * (action 1 with the book as a bookshelf item), which puts it on the shelf, and emits that it did.
 */
@RunWith(HostRunner.class)
public class BookCollectSubscriberTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The comic database manager is initialised with the application before the component is
        // asked anything.
        CartoonDatabaseManager.getInstance().init(context);
    }

    @After
    public void tearDown() {
        ask(2, "8801");
    }

    /**
     * ask puts the action and the book id ("extra") into a bundle and addresses the component by
     * name. It runs the request synchronously and returns the component's Boolean answer.
     */
    private Boolean ask(int action, String id) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putString("extra", id);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
        builder.putAll(bundle);
        builder.setContext(context);
        return builder.build().executeAndGet();
    }

    @Test
    public void collectedBookIsOnTheShelf() {
        BookEventModel.BookStore.Book book = new BookEventModel.BookStore.Book();
        book.bookId = 8801;
        book.name = "Lantern Road";
        book.author = "R. Vale";
        book.cover = "http://127.0.0.1/cover_1080_608.jpg";
        book.serializeStatus = 2;
        // The shelf must start without this book, or the check at the end would prove nothing.
        assertFalse(ask(4, "8801"));

        // The subscriber is used as the Observable's source. blockingFirst waits for its first
        // emitted Pair.
        Pair<Boolean, Boolean> answer = Observable.create(new BookCollectSubscriber("0", book, context)).blockingFirst();

        assertTrue(answer.first);
        assertTrue(answer.second);
        // The same action 4 query that answered false before now answers TRUE.
        assertEquals(Boolean.TRUE, ask(4, "8801"));
    }
}
