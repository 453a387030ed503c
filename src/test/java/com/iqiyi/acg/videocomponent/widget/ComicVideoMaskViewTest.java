package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskListener;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The mask over the video screens' player: it shows the loading state, with the network off it
 * offers a retry that reaches the player, and a play error shows the reason the server's code gives.
 */
@RunWith(HostRunner.class)
public class ComicVideoMaskViewTest {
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
        mask.setMaskStatu(2);
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_net_off_lay).getVisibility());
        assertEquals(View.GONE, mask.findViewById(R.id.mask_loading_lay).getVisibility());
        mask.findViewById(R.id.mask_refresh).performClick();

        mask.setMaskStatu(3);
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_loading_lay).getVisibility());
        assertEquals(View.GONE, mask.findViewById(R.id.mask_net_off_lay).getVisibility());
        assertEquals("[mask 2, retry, mask 3]", calls.toString());

        mask.setErrorMask(104, "-405");
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_error_lay).getVisibility());
        assertEquals(View.GONE, mask.findViewById(R.id.mask_net_off_lay).getVisibility());
        assertEquals("该视频已下线，看看其他视频吧", text(R.id.mask_error_lay));
        mask.setErrorMask(104, "-502");
        assertEquals("由于版权限制，您所在的地区暂时无法观看该视频", text(R.id.mask_error_lay));
        mask.setErrorMask(7, "A00001");
        assertTrue(text(R.id.mask_error_lay).startsWith("播放出错了"));
    }

    private String text(int id) {
        return ((TextView) mask.findViewById(id)).getText().toString();
    }
}
