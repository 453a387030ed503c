package org.teldetix.video;

import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.QyContext;

/**
 * The player's debug screen shows, in one text, the core the player runs on (here the system core,
 * as no native core is loaded), the big core's version line (empty without a big core), the
 * libraries loaded and the device.
 */
@RunWith(HostRunner.class)
public class DebugInfoActivityTest {

    @Before
    public void setUp() {
        // the app's context and the player core's library manager, as the app's player init sets
        // them up
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        DLController.getInstance().init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void showsTheCoreTheLibrariesAndTheDevice() {
        // the system core, as the player falls back to when no native core is loaded
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "4";
        DLController.getInstance().getPlayCoreStatus().mCurrentLoadLib.clear();
        DLController.getInstance().getPlayCoreStatus().mCurrentLoadLib.add("libsystemplayer.so");

        DebugInfoActivity activity = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.debug_text)).getText().toString();

        assertTrue(text, text.startsWith("当前内核 : 系统内核   id : 4\n\n当前大播放内核与HCDN版本号 : \n\n"));
        assertTrue(text, text.contains("当前加载的so : \nlibsystemplayer.so\n"));
        assertTrue(text, text.contains("当前设备基本信息:\n"));
        assertTrue(text, text.contains("model: " + Build.MODEL));
    }
}
