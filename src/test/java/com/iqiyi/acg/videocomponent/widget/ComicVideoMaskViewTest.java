/*
 * Puts a ComicVideoMaskView in an activity with a PlayMaskListener that logs each callback into
 * calls, then sets mask states and error codes. It checks which layer shows and which callbacks
 * fire. setUp first binds the app context to QyContext, MarchManager and AppState, which the
 * mask's code uses. The second test registers the traffic module, fakes a connected mobile network
 * and parses a free-data order, so the mask finds the package and lets playback go on. Its order
 * data is cleared afterwards.
 */
package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskListener;
import com.velreren.qytraffic.TrafficRegistrar;
import com.velreren.qytraffic.flow.jsmodule.JsModuleParser;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.order.status.CuccWoManager;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.context.QyContext;

/**
 * The mask over the video screens' player: it shows the loading state, with the network off it
 * offers a retry that reaches the player, and a play error shows the reason the server's code gives.
 * On mobile data with a free-data plan it asks nothing: it stays hidden and the player plays on.
 */
@RunWith(HostRunner.class)
public class ComicVideoMaskViewTest {
    /**
     * The listener calls in order: "mask N" for onBuffering with the status, "retry" for
     * onCompleted, "play on" for onPrepared2, "back" for onDestroy2.
     */
    private final List<String> calls = new ArrayList<>();
    private ComicVideoMaskView mask;

    @Before
    public void setUp() {
        // the app's context and its router, as the app's init sets them up
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        MarchManager.init(RuntimeEnvironment.getApplication());
        AppState.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mask = new ComicVideoMaskView(activity, false);
        activity.setContentView(mask);
        mask.setIPlayMaskView(new PlayMaskListener() {
            @Override
            public void onCompleted() {
                calls.add("retry");
            }

            @Override
            public long getVideoSize() {
                // A fixed size of 50 MB (50 × 1024 × 1024 bytes) for any code that asks for the
                // video size.
                return 50L * 1024 * 1024;
            }

            @Override
            public void onPrepared2() {
                calls.add("play on");
            }

            @Override
            public void onDestroy2() {
                calls.add("back");
            }

            @Override
            public void onBuffering(int buffering) {
                calls.add("mask " + buffering);
            }
        });
    }

    @Test
    public void theMasksShowLoadingTheRetryAndTheErrorReason() {
        // Status 2 shows the network-off layer and hides loading. The mask reports the status
        // through onBuffering, logged as "mask 2".
        mask.setMaskStatu(2);
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_net_off_lay).getVisibility());
        assertEquals(View.GONE, mask.findViewById(R.id.mask_loading_lay).getVisibility());
        // The refresh button on the network-off layer reaches the listener as onCompleted, logged
        // as "retry".
        mask.findViewById(R.id.mask_refresh).performClick();

        // Status 3 swaps them back: loading shows and network-off hides.
        mask.setMaskStatu(3);
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_loading_lay).getVisibility());
        assertEquals(View.GONE, mask.findViewById(R.id.mask_net_off_lay).getVisibility());
        assertEquals("[mask 2, retry, mask 3]", calls.toString());

        // Under type 104 the server code picks the text, so "-405" and "-502" give different
        // reasons. The error layer also hides the network-off layer.
        mask.setErrorMask(104, "-405");
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_error_lay).getVisibility());
        assertEquals(View.GONE, mask.findViewById(R.id.mask_net_off_lay).getVisibility());
        assertEquals("该视频已下线，看看其他视频吧", text(R.id.mask_error_lay));
        mask.setErrorMask(104, "-502");
        assertEquals("由于版权限制，您所在的地区暂时无法观看该视频", text(R.id.mask_error_lay));
        // Another type shows a general text; only its opening "播放出错了" is checked.
        mask.setErrorMask(7, "A00001");
        assertTrue(text(R.id.mask_error_lay).startsWith("播放出错了"));
    }

    @Test
    public void onMobileDataWithAFreeDataPlanTheMaskStaysHiddenAndPlaybackGoesOn() {
        // a Unicom user on mobile data who ordered the Wo free-data package on the order page
        Application app = RuntimeEnvironment.getApplication();
        // Registers the traffic module with the app so its network and order checks can run.
        TrafficRegistrar.register(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports a connected mobile network, which sends the mask
        // down its mobile-data path.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The saved operator id and the parsed order are the data the traffic module reads when
        // the mask checks for a free-data package.
        NetworkUtils3.saveOperatorId(app, 1);
        JsModuleParser.parseTrafficMeal(app, "{\"cardOrPackage\":\"2\",\"switchKey\":\"cuccPackage\","
                + "\"status_wo_package\":1,\"pseudocode_wo\":\"wo-0815\"}");
        try {
            // With the package in place, status 1 does not stay set: the mask moves to -1, hides
            // itself and tells the player to go on.
            mask.setMaskStatu(1);

            assertEquals(View.GONE, mask.getVisibility());
            assertEquals(-1, mask.getMaskStatu());
            // Only onBuffering(-1) and then onPrepared2 fire.
            assertEquals("[mask -1, play on]", calls.toString());
        } finally {
            // The order is cleared in finally, so it goes even when an assertion fails;
            // CuccWoManager is reached through getInstance and would otherwise keep it.
            CuccWoManager.getInstance().clearOrderData(app, true, "test");
        }
    }

    /**
     * Error texts are read straight from the error layer's id, so that id must be a TextView.
     */
    private String text(int id) {
        return ((TextView) mask.findViewById(id)).getText().toString();
    }
}
