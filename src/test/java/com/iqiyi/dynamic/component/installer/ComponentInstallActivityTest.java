/*
 * Each test registers a Component with the ComponentManager singleton and sends a start intent
 * through IntentRedirector. It then builds the redirected screen with Robolectric. targetIntent
 * adds the named activity to the shadow package manager so the name resolves. await polls a
 * condition while idling the main looper, so work the install posts back to the main thread gets
 * to run. InstallRegistry marks packages as installing by package name; the third test calls begin
 * and end on it directly.
 */
package com.iqiyi.dynamic.component.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.iqiyi.acg.R;
import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.IntentRedirector;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.ComponentInfo;
import host.HostRunner;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A start of a component's screen goes through the install screen while the component is not
 * loaded; the screen installs it, or closes when its file is missing or the screen is no
 * component's.
 */
@RunWith(HostRunner.class)
public class ComponentInstallActivityTest {

    /**
     * Every component built here has version "1" and a single activity. Its file path may point to
     * a real file, to a file that was never made, or be null.
     */
    private static Component component(String pkg, String activity, String filePath) {
        Component c = new Component();
        c.pkgName = pkg;
        c.version = "1";
        c.filePath = filePath;
        c.activities.add(activity);
        return c;
    }

    /**
     * Adding the activity to Robolectric's package manager lets both the redirect and the later
     * start resolve this class name.
     */
    private static Intent targetIntent(Context context, String activity) {
        ComponentName name = new ComponentName(context, activity);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(name);
        return new Intent().setComponent(name);
    }

    /**
     * The helper polls up to 6000 times at 10 ms, about 60 seconds. It returns without failing on
     * timeout, so each caller asserts the condition itself afterwards.
     */
    private static void await(Activity activity, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 6000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void installsTheComponentOfTheRedirectedScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "reader.component");
        // An empty file in the app's files directory is enough to serve as the component's file
        // here.
        file.createNewFile();
        final ComponentInfo info = ComponentManager.getInstance().register(
                component("com.example.reader", "com.example.reader.ReaderActivity", file.getPath()));

        // The component is registered but not loaded, so the redirector swaps the target for the
        // install screen.
        Intent start = IntentRedirector.redirect(app, targetIntent(app, "com.example.reader.ReaderActivity"));
        assertEquals(ComponentInstallActivity.class.getName(), start.getComponent().getClassName());

        // setup takes the screen through create, start and resume. This shows its text and begins
        // the install.
        Activity activity = Robolectric.buildActivity(ComponentInstallActivity.class, start).setup().get();
        TextView text = activity.findViewById(R.id.component_install_text);
        assertEquals("Installing the component…", text.getText().toString());
        await(activity, () -> ComponentManager.getInstance().isLoaded(info));
        assertTrue(ComponentManager.getInstance().isLoaded(info));
        // the screen hands over to the target screen
        await(activity, activity::isFinishing);
        assertEquals("com.example.reader.ReaderActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // once loaded, its screens start directly
        Intent direct = targetIntent(app, "com.example.reader.ReaderActivity");
        // Intent compares by identity, so this asserts that the redirector returns the very same
        // intent once the component is loaded.
        assertEquals(direct, IntentRedirector.redirect(app, direct));
    }

    @Test
    public void aComponentWithoutItsFileClosesTheScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No file named "none" is ever created, so the install has no file to work from.
        ComponentManager.getInstance().register(
                component("com.example.comic", "com.example.comic.ComicActivity", new File(app.getFilesDir(), "none").getPath()));
        Intent start = IntentRedirector.redirect(app, targetIntent(app, "com.example.comic.ComicActivity"));

        final Activity activity = Robolectric.buildActivity(ComponentInstallActivity.class, start).setup().get();
        await(activity, activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Besides closing, the failed install must clear the installing mark for the package.
        assertFalse(InstallRegistry.isInstalling("com.example.comic"));
    }

    @Test
    public void aScreenWaitingForTheInstallStartsItsTargetOnceDone() {
        Context app = RuntimeEnvironment.getApplication();
        // A null file path is enough here, because the test begins and ends the install itself.
        ComponentInfo info = ComponentManager.getInstance().register(
                component("com.example.album", "com.example.album.AlbumActivity", null));
        // Because the package is already marked as installing when the screen starts, the screen
        // waits for that install rather than running its own.
        InstallRegistry.begin("com.example.album");
        Intent start = IntentRedirector.redirect(app, targetIntent(app, "com.example.album.AlbumActivity"));
        Activity activity = Robolectric.buildActivity(ComponentInstallActivity.class, start).setup().get();

        // Ending the install notifies the waiting screen through the main looper, so the looper is
        // idled before the start is checked.
        InstallRegistry.end(info, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.album.AlbumActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenOfNoComponentClosesTheRecoveryScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // No registered component lists this activity, so the recovery screen closes during setup,
        // though its text is still shown.
        Activity activity = Robolectric.buildActivity(ComponentRecoveryActivity.class,
                targetIntent(app, "com.example.other.OtherActivity")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Restoring the component…",
                ((TextView) activity.findViewById(R.id.component_recovery_text)).getText().toString());
    }
}
