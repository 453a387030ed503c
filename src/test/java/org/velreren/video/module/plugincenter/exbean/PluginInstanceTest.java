/*
 * Builds plugin instances from JSON records the way the plugin list does. Each record is backed by
 * a small file written into the app's cache directory, and the file's real MD5 goes into the
 * record. The instances' state objects are moved by calling the same download events the download
 * center fires. The assertions read the state class, the install hint and the plugin path, so the
 * state machine is tested through its own objects and no real download happens. Files share names
 * across tests, and each test rewrites a file before using it.
 */
package org.velreren.video.module.plugincenter.exbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velreren.qson.assist.QSONObject;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;

/**
 * The plugin center's instances as the plugin list makes them (CertainPlugin.from): a plugin is
 * downloaded and checked before it may be installed, a plugin that relies on another is installed
 * only once the one it relies on is ready, and a cached instance comes back in its state.
 */
@RunWith(HostRunner.class)
public class PluginInstanceTest {

    /**
     * Fills the keys the plugin list reads for one plugin. The size is the file's own length, and
     * refs names the package this plugin relies on, or is empty for none.
     */
    private static JSONObject record(String pkg, String version, String refs, File apk, String md5) throws Exception {
        JSONObject json = new JSONObject();
        json.put("pak_name", pkg);
        json.put("plugin_ver", version);
        json.put("plugin_refs", refs);
        json.put("pluginTotalSize", apk.length());
        json.put("md5", md5);
        json.put("url", "http://127.0.0.1/plugins/" + pkg + ".apk");
        return json;
    }

    /**
     * Writes the content as UTF-8 into the cache directory, replacing any earlier file of that
     * name. This lets a test change a plugin's bytes after its check value was taken.
     */
    private static File apk(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private static String md5(File file) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        // A BigInteger with signum 1 reads the digest as a positive number, and %032x pads it with
        // leading zeros to 32 hex digits. A digest that starts with a zero byte still yields a
        // full-length string.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * Only the path and the file name are set. After a download, the instance's pluginPath equals
     * this path.
     */
    private static PluginDownloadObject download(File file) {
        PluginDownloadObject object = new PluginDownloadObject();
        object.downloadPath = file.getPath();
        object.fileName = file.getName();
        return object;
    }

    /** Downloads through the states, as the download center's callbacks drive them. */
    private static void downloadTo(OnLineInstance instance, File file) {
        // Each event goes to whichever state object the instance holds at that moment. That is why
        // mPluginState is read again for the second event instead of being kept in a local.
        instance.mPluginState.downloading(BasePluginState.EVENT_MANUALLY_DOWNLOAD, download(file));
        instance.mPluginState.downloaded(BasePluginState.EVENT_DOWNLOADED, download(file));
    }

    @Test
    public void aDownloadedPluginInstallsOnlyWhenItsFilePassesTheCheck() throws Exception {
        File file = apk("com.velreren.voice.apk", "plugin body v1");
        CertainPlugin plugin = CertainPlugin.from(record("com.velreren.voice", "1.2", "", file, md5(file)), CertainPlugin.PLUGIN_SOURCE_NETWORK);
        OnLineInstance instance = plugin.getHighestVersionInstance();
        assertTrue(instance.mPluginState instanceof OriginalState);
        assertTrue(instance.mPluginState.canDownload(BasePluginState.EVENT_MANUALLY_DOWNLOAD));
        assertFalse(instance.mPluginState.canInstall(BasePluginState.EVENT_MANUALLY_INSTALL));

        downloadTo(instance, file);
        assertTrue(instance.mPluginState instanceof DownloadedState);
        assertEquals(file.getPath(), instance.pluginPath);
        // canInstallExt answers with a reason code rather than a boolean. While the file still
        // matches its recorded MD5 it gives the yes hint, and the plugin then offers this very
        // instance for a manual install.
        assertEquals(BasePluginState.CAN_INSTALL_HINT_YES, instance.mPluginState.canInstallExt(BasePluginState.EVENT_MANUALLY_INSTALL));
        assertSame(instance, plugin.getNeedToInstallInstance(BasePluginState.EVENT_MANUALLY_INSTALL));

        // the file changed on disk: refused, and the instance falls back to a failed download
        apk("com.velreren.voice.apk", "plugin body v2");
        // Rewriting the file changed its bytes but not the md5 held in the record, so the same
        // check now gives the file-incorrect hint. The check also moves the instance into a
        // failed-download state whose reason is the validation event.
        assertEquals(BasePluginState.CAN_INSTALL_HINT_FILE_INCORRECT, instance.mPluginState.canInstallExt(BasePluginState.EVENT_MANUALLY_INSTALL));
        assertTrue(instance.mPluginState instanceof DownloadFailedState);
        assertEquals(BasePluginState.EVENT_PLUGIN_FILE_VALIDATE, instance.mPluginState.mStateReason);
        assertTrue(instance.mPluginState.canDownload(BasePluginState.EVENT_MANUALLY_DOWNLOAD));
    }

    @Test
    public void aPluginThatReliesOnAnotherIsInstalledOnlyOnceThatOneIsDownloaded() throws Exception {
        File baseApk = apk("com.velreren.base.apk", "base plugin");
        File voiceApk = apk("com.velreren.voice.apk", "voice plugin");
        CertainPlugin base = CertainPlugin.from(record("com.velreren.base", "3.0", "", baseApk, md5(baseApk)), CertainPlugin.PLUGIN_SOURCE_NETWORK);
        CertainPlugin voice = CertainPlugin.from(record("com.velreren.voice", "1.0", "com.velreren.base", voiceApk, md5(voiceApk)), CertainPlugin.PLUGIN_SOURCE_NETWORK);
        // With refs naming the base package, the highest instance is a RelyOnInstance, which this
        // cast requires.
        RelyOnInstance dependent = (RelyOnInstance) voice.getHighestVersionInstance();

        final List<String> installs = new ArrayList<>();
        // The proxy records each install request as package plus reason, so the test can see
        // whether the dependent was handed on for install, and why.
        dependent.setAppProxy(new IPluginAppProxy() {
            @Override
            public void installPlugin(OnLineInstance instance, String reason) {
                installs.add(instance.packageName + " " + reason);
            }

            @Override
            public boolean isPluginRunning(String packageName) {
                return false;
            }
        });
        Map<String, CertainPlugin> all = new HashMap<>();
        all.put("com.velreren.base", base);
        all.put("com.velreren.voice", voice);
        // The whole plugin list, keyed by package name, is handed to the dependent before any
        // state change. The base plugin named in its refs is therefore among what it was given.
        dependent.onPluginListChanged(all);

        downloadTo(dependent, voiceApk);
        // The dependent's own file has reached the downloaded state in mSelfInstance. Yet its
        // outward state still refuses install and nothing has reached the proxy, since base is not
        // downloaded yet.
        assertTrue(dependent.mSelfInstance.mPluginState instanceof DownloadedState);
        assertFalse(dependent.mPluginState.canInstall("onPluginStateChanged"));
        assertTrue(installs.isEmpty());

        OnLineInstance relied = base.getHighestVersionInstance();
        downloadTo(relied, baseApk);
        // The change of base is passed in explicitly. This single call moves the dependent to
        // downloaded and makes exactly one install request carrying the reason string.
        dependent.onPluginStateChanged(relied);

        assertTrue(dependent.mPluginState instanceof DownloadedState);
        assertEquals(1, installs.size());
        assertEquals("com.velreren.voice onPluginStateChanged", installs.get(0));
    }

    @Test
    public void aCachedInstanceComesBackInItsStateAndAnOldStateNameIsMapped() throws Exception {
        File file = apk("com.velreren.voice.apk", "cached plugin");
        CertainPlugin plugin = CertainPlugin.from(record("com.velreren.voice", "2.1", "", file, md5(file)), CertainPlugin.PLUGIN_SOURCE_NETWORK);
        OnLineInstance instance = plugin.getHighestVersionInstance();
        downloadTo(instance, file);

        // The record is parsed anew from the text of toQson, so the later put changes only this
        // record and not the instance's own output.
        QSONObject cached = new QSONObject(instance.toQson(OnLineInstance.class).toString());
        // A fresh, empty plugin of the same package receives the rebuilt instance, so version,
        // path and state can come only from the record.
        OnLineInstance restored = OnLineInstance.create(new CertainPlugin("com.velreren.voice"), cached, OnLineInstance.KEY_CLASS_NAME);
        assertEquals("2.1", restored.plugin_ver);
        assertEquals(file.getPath(), restored.pluginPath);
        assertTrue(restored.mPluginState instanceof DownloadedState);
        // A result of 0 means the restored instance orders the same as the one it was built from.
        assertEquals(0, restored.compareTo(instance));

        // a record of an older build names the downloaded state by its old short name
        cached.put("mPluginState.class_name", "org.velreren.video.module.plugincenter.exbean.a.prn");
        restored = OnLineInstance.create(new CertainPlugin("com.velreren.voice"), cached, OnLineInstance.KEY_CLASS_NAME);
        assertTrue(restored.mPluginState instanceof DownloadedState);
        // its file is gone after a restart: back to the start
        assertTrue(file.delete());
        // onRestore returns true here and replaces the state object the instance holds. That is
        // why mPluginState is read anew afterwards.
        assertTrue(restored.mPluginState.onRestore());
        assertTrue(restored.mPluginState instanceof OriginalState);
    }
}
