/*
 * Opens AreaCodeListActivity the way the lite SMS page does and checks its region list with no
 * server list available. With PassportServer(null) handling requests, the list holds the local
 * region followed by four defaults. One test binds a row, clicks it and reads the region returned
 * as the activity result. The other lays the list out a few pixels high and records the text its
 * first item decoration draws, to see which section title is pinned.
 */
package org.velreren.android.video.ui.account.areacode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.baseui.R;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/** The area-code picker, opened from the lite SMS page's region button. */
@RunWith(HostRunner.class)
public class AreaCodeListActivityTest {
    /**
     * Applied by JUnit around each test, next to setUp's change of the RequestManager executor.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    @Before
    public void setUp() {
        TestPassportApp.init();
        // Requests made while the screen loads go to a PassportServer built with null; the chained
        // call also initialises the manager on the application.
        RequestManager.getInstance().setExecutor(new PassportServer(null)).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private AreaCodeListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaCodeListActivity.class);
        // Style 1 and area type 1 are the extras these tests give the picker.
        intent.putExtra("KEY_STYLE", 1);
        intent.putExtra("KEY_AREA_TYPE", 1);
        AreaCodeListActivity activity = Robolectric.buildActivity(AreaCodeListActivity.class, intent).setup().get();
        // Lets loading work posted during setup finish before the list is read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void withoutTheServersListItOffersTheDefaultRegionsAndAPickGoesBack() {
        AreaCodeListActivity activity = open();
        assertTrue(TestPassportApp.events.contains("create AreaCodeListActivity"));

        // the sign-in service does not serve the list here: the local region, then the four defaults
        RecyclerView list = activity.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView.Adapter adapter = list.getAdapter();
        // 1 local region + 4 defaults = 5 rows.
        assertEquals(5, adapter.getItemCount());

        // View type 0 with a plain FrameLayout parent is enough to inflate a region row
        // off-screen.
        RecyclerView.ViewHolder hongKong = adapter.createViewHolder(new FrameLayout(activity), 0);
        // Position 0 is the local region, so position 3 is the third default, Hong Kong.
        adapter.bindViewHolder(hongKong, 3);
        TextView name = hongKong.itemView.findViewById(R.id.phone_register_region);
        TextView code = hongKong.itemView.findViewById(R.id.phone_register_area_code);
        assertEquals("Hong Kong", name.getText().toString());
        assertEquals("+852", code.getText().toString());

        // The click goes on the row's content view; the picker finishes with RESULT_OK and the
        // Region in the "region" extra.
        hongKong.itemView.findViewById(R.id.content).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Region picked = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("region");
        // The stored code has no plus sign; the row shows "+852".
        assertEquals("852", picked.regionCode);
    }

    @Test
    public void theLastCommonRegionAtTheTopIsPinnedUnderTheCommonTitle() {
        AreaCodeListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv);
        // a list a few pixels high, scrolled down to Macao, the last of the four common regions
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(4, 0);
        // Measure and layout at 480 × 10 px give the list children for the decoration to read,
        // with only the top row in view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10);
        final List<String> drawn = new ArrayList<>();
        // Records each string passed to drawText instead of painting it, so the check can see
        // which titles were drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // Calls the decoration directly with a fresh State rather than drawing the whole list.
        list.getItemDecorationAt(0).onDrawOver(canvas, list, new RecyclerView.State());
        // Exactly one string drawn, the common-region title, shows that the header is pinned over
        // the last common row.
        assertEquals(Collections.singletonList(activity.getString(R.string.psdk_phone_register_common_region)), drawn);
    }
}
