/*
 * Initializes the app context and config as the app's init does, then opens a title-bar activity.
 * The test checks title truncation and that the back button finishes the screen.
 */
package com.iqiyi.acg.runtime.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import host.HostRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens with the app's title bar: a title of at most 15 characters, and a back button. */
@RunWith(HostRunner.class)
public class AcgBaseCompatTitleBarActivityTest {

    /**
     * Runs before each test. Registers the concave config manager, the app key and the context.
     */
    @Before
    public void initConfig() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
    }

    @Test
    public void longTitleIsCutAndBackFinishes() {
        AcgBaseCompatTitleBarActivity activity =
                Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.actionBar_tv_title);

        // The 28-character title keeps its first 15 characters, "Weekly ranking ", and "..." is
        // added.
        activity.setTitleText("Weekly ranking of new comics");
        assertEquals("Weekly ranking ...", title.getText().toString());
        // A title of 8 characters is shown unchanged.
        activity.setTitleText("My shelf");
        assertEquals("My shelf", title.getText().toString());

        assertFalse(activity.isFinishing());
        // Clicking the bar's back view finishes the activity.
        activity.findViewById(R.id.actionBar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
