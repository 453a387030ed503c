package host;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The device's part when a screen asks for an orientation (a video's full screen asks for
 * landscape, its back for portrait): the device turns, and the screen hears the change as on a
 * device (onConfigurationChanged for a screen that takes orientation changes itself). Robolectric
 * only records the screen's ask.
 */
public final class Rotation {
    private Rotation() {
    }

    public static void follow(ActivityController<? extends Activity> screen) {
        int asked = screen.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean port = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int now = screen.get().getResources().getConfiguration().orientation;
        if ((land && now != Configuration.ORIENTATION_LANDSCAPE) || (port && now != Configuration.ORIENTATION_PORTRAIT)) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            screen.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        }
    }
}
