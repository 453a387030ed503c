/*
 * Tests build the Intent through DefaultFlutterActivity.createIntent, with a page URL, a one-entry
 * argument map and request code 7, and run the activity through setup. They then read its delegate
 * field to see what the page received. The result path is covered both ways. onFlutterResult sets
 * RESULT_OK with the map under FlutterManager.EXTRA_FLUTTER_RESULT and finishes, while back
 * finishes with RESULT_CANCELED. A result from an activity the page started is stored on the
 * delegate, along with its request and result codes, instead of closing the page. Lifecycle
 * callbacks are mirrored in the delegate's state, from resumed after setup to destroyed after
 * destroy.
 */
package com.velreren.flutter.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.iqiyi.comic.flutterlib.DefaultFlutterActivity;
import com.velreren.flutter.FlutterManager;
import com.velreren.flutter.page.FlutterPageDelegate;
import host.HostRunner;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app opens a Flutter page through DefaultFlutterActivity.createIntent (page url, arguments,
 * request code); the page's host hands them to its delegate and returns the page's result to the
 * caller. The Flutter engine is a stand-in that draws nothing.
 */
@RunWith(HostRunner.class)
public class DefaultFlutterActivityTest {

    private ActivityController<DefaultFlutterActivity> start() {
        Map<String, Object> params = new HashMap<>();
        params.put("comicId", "1001");
        Intent intent = DefaultFlutterActivity.createIntent(RuntimeEnvironment.getApplication(),
                "acg://flutter/comic_detail", params, 7);
        return Robolectric.buildActivity(DefaultFlutterActivity.class, intent).setup();
    }

    @Test
    public void pageOpensWithItsUrlAndArgumentsAndReturnsItsResultToTheCaller() {
        ActivityController<DefaultFlutterActivity> controller = start();
        DefaultFlutterActivity activity = controller.get();
        // The delegate is read straight from the activity's field, so the test needs the field
        // visible from this package.
        FlutterPageDelegate delegate = activity.delegate;

        assertEquals(FlutterPageDelegate.STATE_RESUMED, delegate.getState());
        assertEquals("acg://flutter/comic_detail", delegate.getPageUrl());
        assertEquals("1001", delegate.getPageParams().get("comicId"));

        Map<String, Object> result = new HashMap<>();
        result.put("collected", true);
        // The map is returned as a serializable extra, which is why the test reads it back with
        // getSerializableExtra and casts it to Map.
        activity.onFlutterResult(result);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<?, ?> returned = (Map<?, ?>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(FlutterManager.EXTRA_FLUTTER_RESULT);
        assertEquals(true, returned.get("collected"));

        // Driving pause, stop and destroy through the controller lets the test check that the
        // delegate sees destruction, not just the finish.
        controller.pause().stop().destroy();
        assertEquals(FlutterPageDelegate.STATE_DESTROYED, delegate.getState());
    }

    @Test
    public void backClosesThePageWithoutAResult() {
        DefaultFlutterActivity activity = start().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aResultFromAPageItOpenedIsKeptForThePage() {
        DefaultFlutterActivity activity = start().get();
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("picked", "cover.png");

        Intent opened = new Intent(activity, DefaultFlutterActivity.class);
        activity.startActivityForResult(opened, 3);
        // receiveResult matches the Intent started just before and delivers onActivityResult with
        // request code 3, which the delegate keeps instead of closing the page.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK,
                new Intent().putExtra(FlutterManager.EXTRA_FLUTTER_RESULT, picked));

        assertEquals("cover.png", activity.delegate.getLastPageResult().get("picked"));
        assertEquals(3, activity.delegate.getLastRequestCode());
        assertEquals(Activity.RESULT_OK, activity.delegate.getLastResultCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aResultWithoutDataReachesThePageAsNone() {
        DefaultFlutterActivity activity = start().get();

        Intent opened = new Intent(activity, DefaultFlutterActivity.class);
        activity.startActivityForResult(opened, 4);
        // A null data Intent leaves the stored page result null rather than an empty map.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_CANCELED, null);

        assertNull(activity.delegate.getLastPageResult());
    }
}
