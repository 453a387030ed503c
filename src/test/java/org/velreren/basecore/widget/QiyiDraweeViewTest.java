/*
 * Serves a 120x80 PNG at /cover.png from a local HTTP server and initialises the image loader with
 * its default config, which keeps Fresco on. The test adds a wrap_content view to an activity,
 * sets the image URI, and polls the main looper until the layout width reaches 120. Native
 * graphics mode makes decoded bitmaps carry their real sizes.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;

/**
 * The image view on served Fresco 1.13: building one sets Fresco up (inflateHierarchy), and a
 * wrap_content view that would collapse takes the decoded image's size once the image is set.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiyiDraweeViewTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any other path gets an empty body, which the next line turns into a 404.
            byte[] body = exchange.getRequestURI().getPath().equals("/cover.png") ? png(120, 80) : new byte[0];
            int code = body.length > 0 ? 200 : 404;
            // A length of -1 means the response has no body, so the zero-byte write that follows
            // sends nothing.
            exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app's native library directory is pointed at a new empty temp directory, and this is
        // done before init so that init sees it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("lib").toString();
        // frescoEnable(false) is not called here, unlike the other tests, so the Fresco path is
        // taken.
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] png(int width, int height) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void wrapContentViewTakesTheLoadedImageSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        QiyiDraweeView view = new QiyiDraweeView(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);

        // The (Object) null cast picks the overload whose second parameter is an Object.
        view.setImageURI(Uri.parse(base + "/cover.png"), (Object) null);
        // The loop stops when the width reaches 120 or after about 60 seconds, idling the looper
        // each round so that the decode result and the resize get applied.
        for (int i = 0; i < 2400 && view.getLayoutParams().width != 120; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(120, view.getLayoutParams().width);
        assertEquals(80, view.getLayoutParams().height);
        // setImageURI leaves a controller on the view.
        assertTrue(view.getController() != null);
    }
}
