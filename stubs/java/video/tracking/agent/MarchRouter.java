package video.tracking.agent;

import android.app.Activity;
import android.content.Context;

import video.tracking.agent.callback.SettingsHolder;

/**
 * Stand-in (HMT tracking agent SDK, not served): the agent's entry points as the app calls them.
 * It collects nothing and sends nothing (no report server is named on this machine), so a push
 * tells the send listener nothing; it only keeps what it is given.
 */
public class MarchRouter {

    private static Context sContext;
    private static SettingsHolder sSendListener;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void setSendListener(SettingsHolder listener) {
        sSendListener = listener;
    }

    public static void onFragmentTrigger(Context context) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void pushAllData(Context context) {
    }
}
