/*
 * Serves a generated 400x300 PNG at /cover.png and a 404 for any other path from a local HTTP
 * server, then initialises the image loader before each test. Each test calls loadImage and has
 * its Result listener poll the main looper until a bitmap or an error code arrives. The tests
 * cover a full-size decode with no view, a memory-cache hit, a decode sampled to a view's size, a
 * full request after a small one, and an HTTP status passed to the listener. Every test relies on
 * setUp having run init first.
 */
package org.velreren.basecore.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loader facade with Fresco off, as on a device where Fresco cannot start: requests go
 * to the legacy loader, which fetches the bytes over OkHttp from this machine and decodes them with
 * Android's BitmapFactory.
 */
@RunWith(HostRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code = 200;
            // getPath drops the query, so "/cover.png?small" is served the same image under a
            // different URL string.
            if (path.equals("/cover.png")) {
                body = png(400, 300);
            } else {
                body = "missing".getBytes();
                code = 404;
            }
            // The length is fixed before writing, and the body stream must be closed to complete
            // the exchange, which the try-with-resources does.
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so each loadImage call finds a configured loader.
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context).frescoEnable(false).build());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * The new BufferedImage is left at its zeroed pixels; the tests only read the decoded width
     * and height.
     */
    private static byte[] png(int width, int height) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Each field stays null until its callback fires; error is a boxed Integer so that null means
     * no error was reported.
     */
    private static class Result implements AbstractImageLoader.ImageListener {
        Bitmap bitmap;
        String url;
        Integer error;

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            this.bitmap = bitmap;
            this.url = url;
        }

        @Override
        public void onErrorResponse(int errorCode) {
            error = errorCode;
        }

        void await() throws InterruptedException {
            // At most 2400 rounds of 25 ms, about 60 seconds. Each round runs the pending
            // main-looper tasks, so callbacks posted to the main thread get delivered, then sleeps
            // so the fetch and decode can progress. The loop ends as soon as either field is set.
            for (int i = 0; i < 2400 && bitmap == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // One last idle flushes work posted after the final check, such as setting a view's
            // drawable.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesAndDecodesAtFullSizeWithoutAView() throws Exception {
        Result result = new Result();
        // No view is given, so the expected bitmap is the full 400x300.
        ImageLoader.loadImage(context, base + "/cover.png", result);
        result.await();
        assertNull(result.error);
        assertEquals(base + "/cover.png", result.url);
        assertEquals(400, result.bitmap.getWidth());
        assertEquals(300, result.bitmap.getHeight());

        // a second request is answered from the memory cache, at once and with the same bitmap
        Result again = new Result();
        // There is no await here, so the cache hit must call back during loadImage itself;
        // otherwise again.bitmap would still be null and assertSame would fail.
        ImageLoader.loadImage(context, base + "/cover.png", again);
        assertSame(result.bitmap, again.bitmap);
    }

    @Test
    public void viewGetsABitmapSampledToItsSize() throws Exception {
        ImageView view = new ImageView(context);
        // 100x75 is the image's 400x300 divided by 4 on each side, and it is the size the bitmap
        // is expected to have.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 75));
        Result result = new Result();
        ImageLoader.loadImage(context, base + "/cover.png?small", view, result, false);
        result.await();
        assertNotNull(result.bitmap);
        assertEquals(100, result.bitmap.getWidth());
        assertEquals(75, result.bitmap.getHeight());
        // The view must show the very bitmap that was handed to the listener.
        assertSame(result.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void aFullSizeRequestAfterASmallViewGetsTheFullImage() throws Exception {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 75));
        Result small = new Result();
        // The same URL is loaded into the small view first, so the full request below must not be
        // answered with the 100-wide result.
        ImageLoader.loadImage(context, base + "/cover.png", view, small, false);
        small.await();
        assertEquals(100, small.bitmap.getWidth());

        Result full = new Result();
        ImageLoader.loadImage(context, base + "/cover.png", full);
        full.await();
        assertEquals(400, full.bitmap.getWidth());
        assertEquals(300, full.bitmap.getHeight());
    }

    @Test
    public void missingImageReportsTheHttpStatus() throws Exception {
        Result result = new Result();
        // The server answers this path with 404, and that status is what the listener must receive
        // as its error code.
        ImageLoader.loadImage(context, base + "/nothing.png", result);
        result.await();
        assertNull(result.bitmap);
        assertEquals(Integer.valueOf(404), result.error);
    }
}
