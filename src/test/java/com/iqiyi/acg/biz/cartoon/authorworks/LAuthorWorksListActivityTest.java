/*
 * Checks the author-works list screen end to end under Robolectric, and its adapter on its own. A
 * local content server is started before each test and stopped after it. The screen test launches
 * the list through ActivityLauncher by route key, then builds the real activity from the intent
 * the caller recorded. It polls until two cards are drawn and compares the texts each card
 * painted. The adapter test fills one full page of ten books, appends one more, and expects the
 * count to stay at ten.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.basemodel.light.LBook;

import host.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import standin.content.ContentServer;

/**
 * An author's light novels (LAuthorWorksListActivity), opened as a card's "author_works_lightning"
 * target opens it through the app's launcher, loaded from the stand-in content server
 * (books/author/v1.1.0).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LAuthorWorksListActivityTest {
    /**
     * A new server per test: setUp starts it and tearDown stops it, so no test sees another's
     * server.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts each card paints (its name, then its word count), the list laid out. */
    private static List<List<String>> cards(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.xlv_comiclist);
        // Robolectric does not lay views out by itself, so the list is measured and laid out by
        // hand; the 8000-pixel height keeps every loaded card bound as a child instead of scrolled
        // off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<List<String>> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i).findViewById(R.id.comic_item);
            // createBitmap rejects a zero width or height, so Math.max(1, ...) keeps an unlaid
            // card from throwing.
            Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, card.getWidth()), Math.max(1, card.getHeight()), Bitmap.Config.ARGB_8888));
            card.draw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            List<String> texts = new ArrayList<>();
            // In legacy graphics mode the shadow canvas records each drawText call in paint order,
            // so a card's name comes before its word count.
            for (int t = 0; t < drawn.getTextHistoryCount(); t++) {
                texts.add(drawn.getDrawnTextEvent(t).text);
            }
            cards.add(texts);
        }
        return cards;
    }

    @Test
    public void theAuthorsBooksComeFromTheServerUnderTheAuthorsName() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("authorName", "Iris Vale");
        params.putString("bookId", "502");
        // launch only records the started intent on the caller's shadow and does not create the
        // activity, which is why the next lines build it from that intent.
        assertTrue(ActivityLauncher.launch(caller, "author_works_lightning", params));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LAuthorWorksListActivity.class.getName(), intent.getComponent().getClassName());

        LAuthorWorksListActivity activity = Robolectric.buildActivity(LAuthorWorksListActivity.class, intent).setup().get();
        // Loading is asynchronous, so the poll lays the list out and redraws it until exactly two
        // cards exist.
        AuthorWorksListActivityTest.waitFor(() -> cards(activity).size() == 2);

        // the author's books in the server's order, each with its word count (a running book's "so far")
        assertEquals(Arrays.asList(Arrays.asList("The Salt Road", "更新至125万字"), Arrays.asList("Lanterns Below", "全8.6万字")),
                cards(activity));
        assertEquals("Iris Vale", ((TextView) activity.findViewById(R.id.actionBar_tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        // a full page may have more behind it; only an empty page ends the list
        assertTrue(activity.hasMore());
    }

    @Test
    public void oneMoreBookAfterTenShownIsHeldBackWithoutACrash() {
        // The adapter needs only a context, so no server or list screen is involved.
        LAuthorWorksListAdapter adapter = new LAuthorWorksListAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        List<LBook> books = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            books.add(new LBook());
        }
        adapter.setBooks(books);
        adapter.appendBooks(Arrays.asList(new LBook()));
        // Ten books are set and one is appended, and the assertion expects 10, not 11.
        assertEquals(10, adapter.getItemCount());
    }
}
