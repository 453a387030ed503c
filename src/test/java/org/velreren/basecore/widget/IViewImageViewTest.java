/*
 * Serves a 40x20 PNG for every path from a local HTTP server. The first test posts the loader's
 * init as a task, asks for an image before that task runs, and uses the shared events list to
 * prove the init happened before the load. The second test initialises directly, makes a request
 * bound to an activity, finishes that activity, and checks that no callback arrives.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.widget.R;

/**
 * IViewImageView loads its image through the task graph: the request waits for the image loader's
 * init task when that task is still pending, then runs on the UI thread; a request bound to a
 * finishing activity is dropped.
 */
@RunWith(HostRunner.class)
public class IViewImageViewTest {

    private HttpServer server;
    private String base;
    private Context context;
    /**
     * Written by both the init task and the listener, so its order records which one ran first;
     * JUnit makes a new instance, and so a new list, for each test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // There is no 404 branch: any path gets the same image.
            BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            byte[] body = out.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A non-static inner class, so that it can add to events.
     */
    private class Listener implements AbstractImageLoader.ImageListener {
        Bitmap bitmap;
        Integer error;

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            events.add("loaded");
            this.bitmap = bitmap;
        }

        @Override
        public void onErrorResponse(int errorCode) {
            error = errorCode;
        }

        /**
         * At most 2400 rounds of 25 ms; each round idles the main looper so that posted tasks and
         * callbacks run.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 2400 && bitmap == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
    }

    @Test
    public void imageWaitsForTheLoaderInitTask() throws Exception {
        // postUI only queues the task on the main looper, so the loader is not initialised yet
        // when setImageURI is called below.
        new Task("init image loader", R.id.task_main_app_init_image_loader) {
            @Override
            public void doTask() {
                events.add("init");
                ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context).frescoEnable(false).build());
            }
        }.postUI();

        IViewImageView view = new IViewImageView(context);
        Listener listener = new Listener();
        view.setImageURI(context, base + "/poster.png", listener);
        // Nothing has run yet: the request must not load synchronously while the init task is
        // still pending.
        assertTrue(events.isEmpty());

        // Idling the looper runs the init task first and then the request that was waiting on it.
        listener.await();
        assertNull(listener.error);
        assertEquals(40, listener.bitmap.getWidth());
        assertEquals("init", events.get(0));
        assertEquals("loaded", events.get(1));
    }

    @Test
    public void requestOfAFinishingActivityIsDropped() throws Exception {
        // The loader is initialised at once, so the activity finishing is the only thing left that
        // can stop the load.
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context).frescoEnable(false).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IViewImageView view = new IViewImageView(activity);
        Listener listener = new Listener();
        view.setImageURI(activity, base + "/poster.png", listener);
        // finish is called before the looper is idled, so the queued request meets a finishing
        // activity.
        activity.finish();
        // About 200 ms of idling gives the queued work a bounded chance to run; a result that
        // never arrives can only be checked by waiting a fixed time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(listener.bitmap);
        assertNull(listener.error);
        // No load callback was recorded.
        assertTrue(events.isEmpty());
    }
}
