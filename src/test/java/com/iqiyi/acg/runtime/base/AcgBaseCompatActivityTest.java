package com.iqiyi.acg.runtime.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import host.HostRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The base of the app's screens: a screen class keeps one live instance unless it allows more. */
@RunWith(HostRunner.class)
public class AcgBaseCompatActivityTest {

    /** As the Application's init does: the app context, and the config manager for every screen. */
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
    public void startingAScreenAgainFinishesTheEarlierInstance() {
        AcgBaseCompatActivity first = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        assertFalse(first.isFinishing());
        assertTrue(first.getUUID().startsWith("AcgBaseCompatActivity_"));

        AcgBaseCompatActivity second = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();

        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }
}
