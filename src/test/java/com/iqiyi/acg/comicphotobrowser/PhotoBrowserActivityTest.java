/*
 * Each test opens the browser the way a post's picture grid does: it sends a March request from a
 * throwaway caller activity, reads back the intent that was started, and builds that intent with
 * Robolectric. The @Before step sets the app-wide context, init config, QyContext and Fresco
 * before any activity is built. pages reads the pager adapter's private contents list by
 * reflection. waitFor polls a condition while pumping the main looper, so answers from the local
 * server can land. Tests that start a server stop it in finally, so a failed assertion still shuts
 * it down.
 */
package com.iqiyi.acg.comicphotobrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.cable.Cable;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedListActivityTest;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import host.HostRunner;
import host.SignedInUser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

import standin.content.CommunityServer;
import standin.content.ContentServer;

/**
 * The photo browser (PhotoBrowserActivity, opened through PhotoBrowserComponent): opened on the first of a post's three pictures with only
 * that one in hand, it shows "1/3" over three pages and fills them with the post's pictures from the
 * stand-in content server (feed/3.0/pictures); unanswered, the pages it lacks stay empty. A user's post
 * with pictures (the community stand-in's) opens it on a tapped picture.
 */
@RunWith(HostRunner.class)
public class PhotoBrowserActivityTest {

    /**
     * Runs before each test and writes the global state the activities and their requests read
     * when built: AppState's two context fields, the initial manager's config with the app key,
     * and the QyContext binding.
     */
    @Before
    public void initConfig() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the pages are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco is only initialized while it reports itself uninitialized, so a later test in the
        // same process does not initialize it a second time.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Uses a total of three, the page count that showsTheFeedsPicturesFromTheServer and
     * unansweredPagesStayEmpty expect for post 9101.
     */
    private static PhotoBrowserActivity open() {
        return open(3);
    }

    /**
     * Hands the browser only the first picture of post 9101 plus a total count, so any other page
     * can only be filled from the server. It returns after one idle of the main looper, so the
     * title and pager are set but a network answer may still be pending.
     */
    private static PhotoBrowserActivity open(int total) {
        ArrayList<FeedContentsBean> first = new ArrayList<>();
        FeedContentsBean picture = new FeedContentsBean("http://127.0.0.1:8080/img/9101-1.jpg");
        picture.imageBigUrl = "http://127.0.0.1:8080/img/9101-1-big.jpg";
        first.add(picture);
        // as a post's picture grid asks for it: March "COMIC_PHOTO_BROWSER_COMPONENT"
        MarchManager.init(RuntimeEnvironment.getApplication());
        // A bare activity serves as the caller, so the started intent can be read back from its
        // shadow instead of being launched.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", first);
        params.putString("COMIC_PHOTO_CONTENT_FEED_ID", "9101");
        params.putInt("CONTENT_TOTAL", total);
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        request.setContext(caller);
        request.putAll(params);
        request.build().execute();
        // Checks the intent's target class before building it, so a wrong March route fails here
        // with a clear message.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), intent.getComponent().getClassName());
        PhotoBrowserActivity activity = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads HorizontalReadAdapter's private field named contents. Renaming that field makes
     * getDeclaredField throw NoSuchFieldException. The cast is unchecked and assumes the list
     * holds FeedContentsBean items.
     */
    @SuppressWarnings("unchecked")
    private static List<FeedContentsBean> pages(PhotoBrowserActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Field field = HorizontalReadAdapter.class.getDeclaredField("contents");
        field.setAccessible(true);
        return (List<FeedContentsBean>) field.get(pager.getAdapter());
    }

    /**
     * Polls up to 1200 times with 50 ms sleeps, about 60 seconds at most, and idles the main
     * looper after each sleep so callbacks posted from other threads run. On timeout it returns
     * quietly, and the caller's following assertions report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsTheFeedsPicturesFromTheServer() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            PhotoBrowserActivity activity = open();
            assertEquals("1/3", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            ViewPager pager = activity.findViewById(R.id.view_pager);
            assertEquals(3, pager.getAdapter().getCount());
            // Waits for page 3's URL, which only the server can supply because only page 1 was
            // passed in. A reflection exception is rethrown as AssertionError, so it fails the
            // test instead of being swallowed by the poll.
            waitFor(() -> {
                try {
                    return "http://127.0.0.1:8080/img/9101-3.jpg".equals(pages(activity).get(2).imageUrl);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            List<FeedContentsBean> pages = pages(activity);
            assertEquals(3, pages.size());
            // Page 2's big URL and page 3's width of 1000 both come from the server's answer, so
            // the fetched entries have taken the place of the placeholders.
            assertEquals("http://127.0.0.1:8080/img/9101-2-big.jpg", pages.get(1).imageBigUrl);
            assertEquals("http://127.0.0.1:8080/img/9101-3.jpg", pages.get(2).imageUrl);
            assertEquals(1000, pages.get(2).width);
        } finally {
            server.stop();
        }
    }

    /** A picture of a user's post (the community stand-in's post 7005 has two), tapped in their posts, opens the browser on them. */
    @Test
    public void aTappedPictureOfAPostOpensThePostsPictures() throws Exception {
        // The app setup, March and Cable are made ready before FeedListActivity is built from the
        // March intent that usersPostsThroughMarch returns for user 1002.
        SignedInUser.initApp();
        MarchManager.init(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            FeedListActivity list = Robolectric.buildActivity(FeedListActivity.class,
                    FeedListActivityTest.usersPostsThroughMarch("1002")).setup().get();
            View content = list.findViewById(android.R.id.content);
            // Nothing else lays out the list here. So each poll measures and lays out the content
            // at 1080 by 5000, then looks for a visible first picture of a post.
            waitFor(() -> {
                content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
                content.layout(0, 0, 1080, 5000);
                View picture = content.findViewById(com.iqiyi.commonwidget.R.id.feed_content_one);
                return picture != null && picture.isShown();
            });
            // Taps the first picture of the post. The title "1/2" below shows the browser opened
            // at the first of post 7005's two pictures.
            content.findViewById(com.iqiyi.commonwidget.R.id.feed_content_one).performClick();
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(PhotoBrowserActivity.class.getName(), intent.getComponent().getClassName());
            PhotoBrowserActivity activity = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals("1/2", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            // The second page carries the post's second big picture, so the tap passed on more
            // than the tapped picture alone.
            assertEquals("http://127.0.0.1:8080/img/7005-2-big.jpg", pages(activity).get(1).imageBigUrl);
        } finally {
            server.stop();
        }
    }

    /** The post has more pictures than the caller counted: the pager grows to all of them. */
    @Test
    public void morePicturesThanCountedGetTheirPages() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            // The caller counts two pictures, but post 9101 has three on the server. waitFor gives
            // the adapter time to grow to three.
            PhotoBrowserActivity activity = open(2);
            ViewPager pager = activity.findViewById(R.id.view_pager);
            waitFor(() -> pager.getAdapter().getCount() == 3);
            // Jumps straight to index 2, which lies past the count first given, to check that the
            // pager accepts the added page. With smooth set to false the move happens at once.
            pager.setCurrentItem(2, false);
            ShadowLooper.idleMainLooper();
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(2, pager.getCurrentItem());
        } finally {
            server.stop();
        }
    }

    /**
     * No server is started, so the pictures request gets no answer. The fixed 300 ms sleep and one
     * idle give it time to fail before the pages are read.
     */
    @Test
    public void unansweredPagesStayEmpty() throws Exception {
        PhotoBrowserActivity activity = open();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        List<FeedContentsBean> pages = pages(activity);
        assertEquals(3, pages.size());
        assertEquals("http://127.0.0.1:8080/img/9101-1.jpg", pages.get(0).imageUrl);
        // Page 1 keeps the picture that was passed in. Page 3 was never fetched and keeps an empty
        // imageUrl, while the page count stays at three.
        assertEquals("", pages.get(2).imageUrl);
    }
}
