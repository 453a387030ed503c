/*
 * Exercises SkinController.applySkin2 under Robolectric. A SkinTextView keyed home_title is
 * registered with SkinManager, and its text colour shows which skin is in force. Packages are zips
 * built in memory, holding skin/skin.json whose colors map sets home_title. One package is written
 * straight to the local skin path; the others are served by a JDK HttpServer on a loopback port
 * that counts requests. Because the work runs off the main thread, idleUntil polls the main looper
 * until a colour or a RecordingListener field changes.
 */
package com.iqiyi.acg.runtime.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.skin.download.SkinDownloadManager;
import com.iqiyi.acg.runtime.skin.utils.SkinUtils2;
import com.iqiyi.acg.runtime.skin.view.SkinTextView;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.sun.net.httpserver.HttpServer;
import com.velreren.baselib.crypto.Md5Utils;
import host.HostRunner;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's skins: a theme skin's package (a zip of colours and pictures) is applied to the
 * skinned views, fetched first when it isn't on the device, and the default look comes back on
 * reset.
 */
@RunWith(HostRunner.class)
public class SkinControllerTest {
    /**
     * The colour a package with home_title ff0000 should give the title.
     */
    private static final int RED = Color.parseColor("#FF0000");

    private Context context;
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private SkinTextView title;
    private int defaultColour;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppState.context = context;
        AppState.appContext = context;
        // Marks external storage as emulated before the skin cache and local paths are used.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // SkinController is a process-wide instance, so each test starts from an empty cache and
        // the default skin.
        SkinUtils2.clearSkinCache(context);
        SkinUtils2.setManualSkin(context, false);
        SkinController.getInstance().init(context);
        SkinController.getInstance().resetSkin(false);

        // a skinned title; its look under the default skin is the one it was made with
        title = new SkinTextView(context);
        title.setSkinColorKey("home_title");
        defaultColour = title.getCurrentTextColor();
        // Registered under the key SkinControllerTest, the same key tearDown unregisters.
        SkinManager.getInstance().applySkinToView("SkinControllerTest", title);
        // Waits until registration settles on the default colour, so later waits for a changed
        // colour start from a known look.
        idleUntil(() -> title.getCurrentTextColor() == defaultColour);

        // Port 0 lets the system choose a free port, which the fetching tests read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /skins/ receives the same package, with home_title 9a3c2f, whatever
        // file name is asked for.
        server.createContext("/skins/", exchange -> {
            requests.incrementAndGet();
            byte[] body = skinPackage("9a3c2f");
            // The content length is given up front as the body's length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        SkinManager.getInstance().unregisterView("SkinControllerTest");
        SkinController.getInstance().resetSkin(false);
        if (server != null) {
            // stop(0) closes the server without waiting for exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void aChosenSkinOnTheDeviceColoursTheViewsAndResetBringsTheDefaultBack() throws Exception {
        // Port 1 is not the server's port. The package is already on the device, so requests must
        // stay at 0.
        SkinInfoBean skin = skin("21", "http://127.0.0.1:1/skins/red.zip");
        // Written to the local path named by the URL's last segment, red.zip.
        writeFile(SkinUtils2.getLocalSkinPath(context, "red.zip"), skinPackage("ff0000"));
        RecordingListener listener = new RecordingListener();

        SkinController.getInstance().applySkin2(skin, listener);
        idleUntil(() -> title.getCurrentTextColor() == RED);

        assertEquals(1, listener.succeeded);
        assertEquals("Skin applied", latestToast());
        assertEquals("21", SkinController.getInstance().getCurrentSkinId());
        // getSkinStatus is expected to give 3 here, 1 once the default is back, and 0 for a skin
        // not yet on the device in the next test.
        assertEquals(3, SkinController.getInstance().getSkinStatus(skin));
        assertEquals(0, requests.get());

        // Id -1 with no package URL brings back the default look, and it works with a null
        // listener.
        SkinController.getInstance().applySkin2(skin("-1", null), null);
        idleUntil(() -> title.getCurrentTextColor() == defaultColour);
        assertEquals("Default skin restored", latestToast());
        assertEquals("-1", SkinController.getInstance().getCurrentSkinId());
        assertEquals(1, SkinController.getInstance().getSkinStatus(skin));
    }

    @Test
    public void aSkinNotOnTheDeviceIsFetchedThenApplied() throws Exception {
        // Points at the live server's port, so the skin must be fetched.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/skins/teal.zip";
        SkinInfoBean skin = skin("22", url);
        // Building the same package again gives the bytes the server sends, so its file's MD5 is
        // what verification should find.
        skin.setSkinPackageMd5(Md5Utils.getFileMd5(tempFile(skinPackage("9a3c2f"))));
        RecordingListener listener = new RecordingListener();

        assertEquals(0, SkinController.getInstance().getSkinStatus(skin));
        SkinController.getInstance().applySkin2(skin, listener);
        // 9A3C2F is the colour the served package sets.
        idleUntil(() -> title.getCurrentTextColor() == Color.parseColor("#9A3C2F"));

        assertEquals(1, requests.get());
        assertTrue(new File(SkinUtils2.getLocalSkinPath(context, "teal.zip")).exists());
        assertEquals(1, listener.succeeded);
        // Progress is expected as exactly two reports, 0 then 1.
        assertEquals(new ArrayList<>(java.util.Arrays.asList(0f, 1f)), listener.progress);
        assertEquals("22", SkinController.getInstance().getCurrentSkinId());
    }

    @Test
    public void aFetchedPackageThatIsNotTheSkinsIsDroppedAndTheLookStays() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/skins/wrong.zip";
        SkinInfoBean skin = skin("23", url);
        // An MD5 the served bytes will not match, so the download must fail verification.
        skin.setSkinPackageMd5("0123456789abcdef0123456789abcdef");
        RecordingListener listener = new RecordingListener();

        SkinController.getInstance().applySkin2(skin, listener);
        // Waits on the failure code, because no colour change is expected.
        idleUntil(() -> listener.failedCode != 0);

        assertEquals(SkinDownloadManager.ERROR_VERIFY, listener.failedCode);
        assertEquals(0, listener.succeeded);
        // The fetched file must be gone, and the current skin id and the title's colour stay at
        // the default.
        assertFalse(new File(SkinUtils2.getLocalSkinPath(context, "wrong.zip")).exists());
        assertEquals("-1", SkinController.getInstance().getCurrentSkinId());
        assertEquals(defaultColour, title.getCurrentTextColor());
    }

    @Test
    public void aSkinWithoutAPackageFailsAtOnce() {
        RecordingListener listener = new RecordingListener();
        // A null package URL fails synchronously with ERROR_INVALID_SKIN; this assert runs without
        // idling the looper.
        SkinController.getInstance().applySkin2(skin("24", null), listener);
        assertEquals(SkinDownloadManager.ERROR_INVALID_SKIN, listener.failedCode);
        assertNull(SkinController.getInstance().getCurrentSkin());
    }

    private static SkinInfoBean skin(String id, String url) {
        SkinInfoBean skin = new SkinInfoBean();
        skin.setSkinId(id);
        skin.setSkinPackageUrl(url);
        skin.setType(1);
        // the bottom bar's text colours come with the skin's description
        skin.setSelectedColor("#ff0000");
        skin.setUnselectedColor("#888888");
        return skin;
    }

    /** A skin package as the server serves it: the colours' JSON in a folder of the zip. */
    private static byte[] skinPackage(String titleColour) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The folder entry is written before the JSON file inside it.
            zip.putNextEntry(entry("skin/"));
            zip.closeEntry();
            zip.putNextEntry(entry("skin/skin.json"));
            // Only home_title is coloured, and every package sets statusbar_dark_theme to true.
            zip.write(("{\"theme\":{\"statusbar_dark_theme\":true},\"colors\":{\"home_title\":\"" + titleColour
                    + "\"}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Entries with a fixed time, so that the same package has the same MD5 whenever it is made. */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L);
        return entry;
    }

    private File tempFile(byte[] data) throws Exception {
        File file = File.createTempFile("skin", ".zip");
        // The temp file only supplies an MD5 and is deleted when the JVM exits.
        file.deleteOnExit();
        writeFile(file.getPath(), data);
        return file;
    }

    private static void writeFile(String path, byte[] data) throws Exception {
        File file = new File(path);
        // The mkdirs result is ignored; it returns false when the folders already exist, and
        // writing goes ahead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static String latestToast() {
        // Throws a NullPointerException if no toast has been shown.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        return message.getText().toString();
    }

    /** Runs the main looper until the condition holds; the package is read and fetched off it. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A 60-second budget, sleeping 20 ms after each looper pass.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Checked right after idling, so a condition already met returns without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Running out of time fails the test instead of returning silently.
        throw new AssertionError("condition not met in time");
    }

    private static class RecordingListener implements SkinChangeListener {
        /**
         * Progress values are appended in the order they are reported.
         */
        final List<Float> progress = new ArrayList<>();
        int succeeded;
        /**
         * Stays at 0 until a failure is reported, and only the last code is kept.
         */
        int failedCode;

        @Override
        public void onSkinDownloadProgress(float percent) {
            progress.add(percent);
        }

        @Override
        public void onSkinDownloadFailed(int errCode, String errMessage) {
            failedCode = errCode;
        }

        @Override
        public void onSkinChangeSucceed() {
            succeeded++;
        }

        /**
         * Change failures are not recorded, because no test checks them.
         */
        @Override
        public void onSkinChangeFailed() {
        }
    }
}
