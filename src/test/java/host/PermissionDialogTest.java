package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.SplashActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's system permission dialog: its answer goes to the screen that asked, as on a
 * device, also while another screen is in front (the splash asks once its privacy prompt's second
 * screen, opened by a refusal, is agreed to).
 */
@RunWith(HostRunner.class)
public class PermissionDialogTest {

    @Test
    public void theAnswerReachesTheSplashThatAskedAndItGoesOnToTheMainScreen() {
        // a first start: nothing agreed (the settings store outlives one test's application)
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("agree_permission");
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("tab_type");
        // and the app's dialog queue (it outlives one too) empty, with no host screen still to come
        AcgDialogManager.INSTANCE.clear();
        Robolectric.buildActivity(AcgDialogActivity.class).setup().destroy();
        StartApp.watchPermissionRequests();
        StartApp.taps.addAll(Arrays.asList("Refuse", "Agree", "allow"));

        Intent prompt = StartApp.show(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(AcgDialogActivity.class.getName(), prompt.getComponent().getClassName());
        Intent next = StartApp.show(prompt);
        assertNotNull("the splash heard the answer and went on", next);
        assertEquals(ComicsMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
