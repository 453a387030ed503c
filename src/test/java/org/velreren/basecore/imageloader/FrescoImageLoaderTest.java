/*
 * Tests the ImageLoader facade end to end against a local HTTP server. setUp starts a server on a
 * free loopback port and initialises ImageLoader with a config built from the application context;
 * the server answers /cover.png with a generated 400x300 PNG and every other path with 404. Each
 * test sends a request with a Result listener that records whichever callback fires, and await
 * pumps the main looper until a bitmap or error code arrives. The tests check full-size decoding,
 * memory-cache reuse, sampling to a view's size and the failure path, and the server is stopped
 * after each one.
 */
package org.velreren.basecore.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image loader facade as the app sets it up (Fresco on): requests go through served Fresco
 * 1.13, which fetches over the loader's OkHttp client from this machine and, with no native
 * library here, decodes with Android's decoders (native graphics, so BitmapFactory honours the
 * bitmap Fresco hands it for reuse).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrescoImageLoaderTest {

    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so base is built from the bound address only
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code = 200;
            // getPath drops the query string, so a URL such as /cover.png?small is still served
            // the image.
            if (path.equals("/cover.png")) {
                body = png(400, 300);
            } else {
                body = "missing".getBytes();
                code = 404;
            }
            // The fixed length must be sent before the body is written; a 404 still carries its
            // short text body.
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        // a device always has a native library folder; SoLoader (started by Fresco) reads it
        context.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The pixel content is irrelevant: only the encoded width and height are checked after
     * decoding.
     */
    private static byte[] png(int width, int height) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Fields stay null until the matching callback runs, so await and the assertions can tell
     * which path the request took.
     */
    private static class Result implements AbstractImageLoader.ImageMoreInfoListener {
        Bitmap bitmap;
        String url;
        Integer error;
        Throwable cause;

        @Override
        public void onErrorResponseWithThrowable(Throwable throwable) {
            cause = throwable;
        }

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
            // At most 2400 rounds of 25 ms, so about a minute, before giving up. The loop ends as
            // soon as a bitmap or an error code is set; a cause alone does not end it.
            for (int i = 0; i < 2400 && bitmap == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // One more idle runs any main-thread task queued after the loop's last check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesAndDecodesAtFullSizeWithoutAView() throws Exception {
        Result result = new Result();
        ImageLoader.loadImage(context, base + "/cover.png", result);
        result.await();
        assertNull(result.error);
        assertEquals(base + "/cover.png", result.url);
        assertEquals(400, result.bitmap.getWidth());
        assertEquals(300, result.bitmap.getHeight());

        // a second request is answered from the memory cache, at once and with the same bitmap
        Result again = new Result();
        ImageLoader.loadImage(context, base + "/cover.png", again);
        // No await before this check, so the cache hit must call the listener synchronously inside
        // loadImage.
        assertSame(result.bitmap, again.bitmap);
    }

    @Test
    public void viewGetsABitmapSampledToItsSize() throws Exception {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 75));
        Result result = new Result();
        // The query makes this URL differ from the one in the first test while the server returns
        // the same 400x300 image.
        ImageLoader.loadImage(context, base + "/cover.png?small", view, result, false);
        result.await();
        assertNotNull(result.bitmap);
        // 400x300 decoded for a 100x75 view is reduced by a factor of 4 in each direction, keeping
        // the 4:3 ratio.
        assertEquals(100, result.bitmap.getWidth());
        assertEquals(75, result.bitmap.getHeight());
        assertSame(result.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void missingImageFailsWithThePipelineCause() throws Exception {
        Result result = new Result();
        ImageLoader.loadImage(context, base + "/nothing.png", result);
        result.await();
        assertNull(result.bitmap);
        // 3: the pipeline failed with a cause, handed on to an ImageMoreInfoListener
        assertEquals(Integer.valueOf(3), result.error);
        // The cause's message doubles as the assertion message, so a failing run shows what the
        // pipeline reported.
        assertTrue(result.cause.getMessage(), result.cause.getMessage().contains("code=404"));
    }
}
