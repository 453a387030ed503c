/*
 * Puts the home channel adapter inside a Robolectric activity and checks what it builds. The
 * adapter gets two cards through setItems: a refresh card of type 999 and a four-item card of type
 * 10301. The list is then laid out at a fixed size, so both holders are created and bound. The
 * test checks each holder's class, checks that the fourth item's title lands in the second slot of
 * the second content row, and checks that clicking the refresh button reaches the listener's
 * refresh once. The refreshes field is the only state the listener and the assertions share.
 */
package com.iqiyi.acg.comichome.channel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.body.CardActionListener;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10301;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_999;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import host.HostRunner;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A channel page's list builds each card of the feed by the card's type and binds it. */
@RunWith(HostRunner.class)
public class BaseHomeRecyclerViewAdapterTest {
    /**
     * Counted by the listener's refresh; JUnit builds a new test instance for each test method, so
     * it starts at 0.
     */
    private int refreshes;

    @Test
    public void cardsAreBuiltByTheirTypeAndTheRefreshCardAsksThePageToReload() throws Exception {
        // Gives Fresco's native loader an existing, empty folder to read as the app's native
        // library directory.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // The guard keeps Fresco initialized once per process when several tests run in the same
        // JVM.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // Only refresh is observed; the other callbacks are left empty because this test does not
        // check them.
        BaseHomeRecyclerViewAdapter adapter = new BaseHomeRecyclerViewAdapter(activity, new CardActionListener() {
            @Override
            public void removeItem(int position) {
            }

            @Override
            public void reportPingBack(CardPingBackBean bean) {
            }

            @Override
            public void refresh() {
                refreshes++;
            }

            @Override
            public void onRetry() {
            }
        });
        list.setAdapter(adapter);

        StringBuilder items = new StringBuilder();
        // Builds the four bodyData entries A to D. The separator is left out while the builder is
        // still empty, giving {"blockData":{"id":"A","title":"A"}},{…"B"…},{…"C"…},{…"D"…}.
        for (String name : new String[]{"A", "B", "C", "D"}) {
            items.append(items.length() == 0 ? "" : ",").append("{\"blockData\":{\"id\":\"").append(name)
                    .append("\",\"title\":\"").append(name).append("\"}}");
        }
        CHCardBean.PageBodyBean four = JsonUtils.fromJson(
                "{\"cardBody\":{\"type\":10301,\"bodyType\":\"10301\",\"bodyData\":[" + items + "]}}", CHCardBean.PageBodyBean.class);
        // A refresh card carries no items, so its bodyData is an empty array.
        CHCardBean.PageBodyBean refresh = JsonUtils.fromJson(
                "{\"cardBody\":{\"type\":999,\"bodyType\":\"999\",\"bodyData\":[]}}", CHCardBean.PageBodyBean.class);
        // The refresh card comes first, so it is child 0 after layout and the four-item card is
        // child 1.
        adapter.setItems(Arrays.asList(refresh, four));
        // An exact 20000-pixel height leaves room for both cards, so the layout manager creates
        // views for both items instead of only those on a small screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Runs the main-thread work posted during setItems and layout before the view tree is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getChildCount());
        RecyclerView.ViewHolder first = list.getChildViewHolder(list.getChildAt(0));
        assertTrue(first instanceof ComicHomeCard_999);
        // The click is made here, but the count it should raise is only asserted at the end, after
        // the second holder is checked.
        first.itemView.findViewById(R.id.fl_refresh).performClick();

        RecyclerView.ViewHolder second = list.getChildViewHolder(list.getChildAt(1));
        assertTrue(second instanceof ComicHomeCard_10301);
        ViewGroup row = second.itemView.findViewById(R.id.card_content_2);
        // The test expects the four items two per row, with C and D in card_content_2, so slot 1
        // of that row holds D.
        assertEquals("D", ((TextView) row.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, refreshes);
    }
}
