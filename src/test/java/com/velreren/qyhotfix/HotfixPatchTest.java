/*
 * Checks the hot-fix update flow against real HTTP endpoints on localhost. One test opens the
 * app's main screen against a content server loaded with an extended copy of the stub data, then
 * waits for Tinker's result service. The other two install QYTinkerManager with a config pointing
 * at an in-process HttpServer, replace the external reporter with one that queues the stats, call
 * updatePatch and wait on blocking queues. Every wait is a bounded poll, and started-service
 * intents for other services are skipped while looking for PatchResultServiceEx.
 */
package com.velreren.qyhotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.velreren.qyhotfix.report.ExternalReporter;
import com.velreren.qyhotfix.tinker.PatchResultServiceEx;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import host.HostRunner;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import standin.content.ContentServer;

/**
 * The hot-fix update as the app's Application installs it: the patch list is read from the
 * configured server (here a local one), the newest patch is downloaded, checked against its MD5 and
 * handed to Tinker; the merge result goes to the result service and to the reporter.
 */
@RunWith(HostRunner.class)
public class HotfixPatchTest {
    /**
     * Set by the two tests that run their own HttpServer and left null in the first, so stop only
     * closes a server that was created, without waiting for open exchanges.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * As the app runs it: the main screen's first idle asks the content server (the Application's
     * hot-fix address) for this version's patches, downloads the listed one and hands it to Tinker,
     * and the patch's version is the one the app then reports.
     */
    @Test
    public void theMainScreenFetchesThePatchTheServerListsForTheApp() throws Exception {
        // The stub data file is read relative to the working directory, and the patch list is
        // added to a copy in memory rather than to the file itself.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/content.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Two patches: p7 for app version 1.0, and p9 with the higher version but for app version
        // 0.9. The test expects p7's content in the file Tinker receives.
        data.add("hotfixPatches", JsonParser.parseString("[{\"id\": \"p7\", \"version\": \"7\", \"appVersion\": \"1.0\","
                + " \"content\": \"fixed reader crash\"}, {\"id\": \"p9\", \"version\": \"9\", \"appVersion\": \"0.9\","
                + " \"content\": \"older app\"}]"));
        // A temp file carries the extended data to the content server, which serves it until the
        // finally block stops it.
        File dataFile = File.createTempFile("content", ".json");
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ContentServer content = new ContentServer(dataFile);
        content.startLocal();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the merge's result goes to a reporter here, not to the QoS host the library names
            QYTinkerManager.setExternalReporter((url, stats) -> { });
            // setup takes the main activity through its start lifecycle, and the update runs on
            // later looper idles.
            Robolectric.buildActivity(ComicsMainActivity.class).setup();
            PatchResult result = null;
            // Up to 1200 rounds of 50 ms, about a minute. Each round idles the main looper so
            // queued work runs, then takes one started-service intent, and sleeps only when none
            // is waiting.
            for (int i = 0; i < 1200 && result == null; i++) {
                ShadowLooper.idleMainLooper();
                Intent started = Shadows.shadowOf(app).getNextStartedService();
                if (started == null) {
                    Thread.sleep(50);
                } else if (PatchResultServiceEx.class.getName().equals(started.getComponent().getClassName())) {
                    result = (PatchResult) started.getSerializableExtra(AbstractResultService.RESULT_EXTRA);
                }
            }
            assertNotNull("no patch was handed to Tinker", result);
            // The downloaded patch file holds exactly the listed patch's content text.
            assertEquals("fixed reader crash", new String(Files.readAllBytes(new File(result.rawPatchFilePath).toPath()), StandardCharsets.UTF_8));
            // The loaded version is polled separately on the same one-minute bound rather than
            // read at the moment the result arrived.
            for (int i = 0; i < 1200 && !"7".equals(QYTinkerManager.getLoadedPatchVersion()); i++) {
                Thread.sleep(50);
            }
            assertEquals("7", QYTinkerManager.getLoadedPatchVersion());
        } finally {
            content.stop();
        }
    }

    @Test
    public void newestPatchIsDownloadedVerifiedAndHandedToTinker() throws Exception {
        final byte[] patch = "patch bytes".getBytes(StandardCharsets.UTF_8);
        // The MD5 in lowercase hex, two digits per byte with the sign masked off, is the form the
        // list's sig field carries.
        final StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(patch)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        // Each list request's query string lands here, so the test can check its parameters and
        // later check that no request came at all.
        final BlockingQueue<String> queries = new ArrayBlockingQueue<>(4);
        // Port 0 takes any free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/hotfix/common", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // Version 2 carries a sig that cannot match and version 3 the real MD5. The assertions
            // expect p3, the higher version.
            String body = "{\"patches\":["
                    + "{\"version\":\"2\",\"sig\":\"00\",\"download\":\"" + base + "old.zip\",\"id\":\"p2\"},"
                    + "{\"version\":\"3\",\"sig\":\"" + md5 + "\",\"download\":\"" + base + "patch.zip\",\"id\":\"p3\"}]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/patch.zip", exchange -> {
            exchange.sendResponseHeaders(200, patch.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(patch);
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        DefaultApplicationLike applicationLike = new DefaultApplicationLike(app, 0, false, 0, 0, null);
        HotfixConfig.Builder builder = new HotfixConfig.Builder(applicationLike);
        builder.setPlatformId("11120");
        builder.setAppKey("key");
        builder.setAppVersion("1.0.0");
        // The base URL points at the local list context, and platform 11120 is what the list
        // request's query must carry.
        builder.setBaseUrl(base + "hotfix/common");
        builder.setEnabled(true);
        QYTinkerManager.install(applicationLike, builder.build());
        final BlockingQueue<String> reports = new ArrayBlockingQueue<>(4);
        QYTinkerManager.setExternalReporter(new ExternalReporter() {
            @Override
            public void onReport(String url, String stats) {
                reports.add(stats);
            }
        });

        // The second argument is the update's timestamp: it names the downloaded file and is later
        // stored as lastupdate.
        QYTinkerManager.updatePatch(true, "20261214");

        // Timed polls bound each wait to 60 s, and a null means that step never happened.
        String query = queries.poll(60, TimeUnit.SECONDS);
        assertNotNull("the patch list was not asked for", query);
        // The query is URL-decoded before the platform id is looked for in it.
        assertTrue(query, URLDecoder.decode(query, "UTF-8").contains("platform_id=11120"));
        String stats = reports.poll(60, TimeUnit.SECONDS);
        assertNotNull("no merge result was reported", stats);
        JSONObject report = new JSONArray(stats).getJSONObject(0);
        // the newest patch (version 3) was taken; the stand-in merges nothing, so the merge failed
        assertEquals("p3", report.getString("patchid"));
        assertEquals("3", report.getString("patchver"));
        assertEquals(1, report.getInt("processre"));

        // The downloaded file's name is patch, then the timestamp, then .zip, in the app's files
        // directory.
        File downloaded = new File(app.getFilesDir(), "patch20261214.zip");
        assertTrue(downloaded.isFile());
        // the result service is started after the reporter heard the result, on the merge's thread
        // (the app's start may start others meanwhile: its IM init starts the IM service on its worker)
        Intent resultIntent = null;
        // Polls started services for up to 60 s, discarding any other service's intent, until
        // PatchResultServiceEx's intent turns up.
        for (long end = System.currentTimeMillis() + 60000; resultIntent == null && System.currentTimeMillis() < end; ) {
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            } else if (PatchResultServiceEx.class.getName().equals(started.getComponent().getClassName())) {
                resultIntent = started;
            }
        }
        assertNotNull(resultIntent);
        assertEquals(PatchResultServiceEx.class.getName(), resultIntent.getComponent().getClassName());
        PatchResult result = (PatchResult) resultIntent.getSerializableExtra(AbstractResultService.RESULT_EXTRA);
        assertFalse(result.isSuccess);
        // The result names the downloaded file as its raw patch, which ties this result to this
        // download.
        assertEquals(downloaded.getAbsolutePath(), result.rawPatchFilePath);

        // the update is remembered: the same timestamp asks nothing again
        long deadline = System.currentTimeMillis() + 60000;
        String lastUpdate = null;
        // lastupdate is polled until it equals the timestamp or the deadline passes, rather than
        // read once.
        while (System.currentTimeMillis() < deadline) {
            lastUpdate = app.getSharedPreferences("qyhotfix", Context.MODE_PRIVATE).getString("lastupdate", null);
            if ("20261214".equals(lastUpdate)) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals("20261214", lastUpdate);
        // The same timestamp is passed again, and a one-second poll must then find no new list
        // request.
        QYTinkerManager.updatePatch(true, "20261214");
        assertEquals(null, queries.poll(1, TimeUnit.SECONDS));
    }

    /** A patch the server sends chunked (no content length) is taken at once and handed to Tinker. */
    @Test
    public void aPatchSentWithoutContentLengthIsHandedToTinker() throws Exception {
        final byte[] patch = "patch bytes".getBytes(StandardCharsets.UTF_8);
        final StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(patch)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/hotfix/common", exchange -> {
            byte[] bytes = ("{\"patches\":[{\"version\":\"3\",\"sig\":\"" + md5 + "\",\"download\":\"" + base
                    + "patch.zip\",\"id\":\"p3\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/patch.zip", exchange -> {
            // A response length of 0 makes HttpServer send the body chunked, with no
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(patch);
            }
        });
        server.start();

        DefaultApplicationLike applicationLike = new DefaultApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0, 0, null);
        HotfixConfig.Builder builder = new HotfixConfig.Builder(applicationLike);
        // Only the app version and base URL are configured here, and the update still runs through
        // to the reporter.
        builder.setAppVersion("1.0.0");
        builder.setBaseUrl(base + "hotfix/common");
        QYTinkerManager.install(applicationLike, builder.build());
        final BlockingQueue<String> reports = new ArrayBlockingQueue<>(4);
        QYTinkerManager.setExternalReporter((url, stats) -> reports.add(stats));

        QYTinkerManager.updatePatch(true, "20261215");

        // A 20 s bound on hearing the merge result; the report must name p3, the only listed
        // patch.
        String stats = reports.poll(20, TimeUnit.SECONDS);
        assertNotNull("the downloaded patch was not handed to Tinker", stats);
        assertEquals("p3", new JSONArray(stats).getJSONObject(0).getString("patchid"));
    }
}
