/*
 * Binds ComicHomeCard_10301 directly, with no adapter, to JSON card data of six items and a
 * two-button footer, and makes one check each on ComicHomeCard_998 and ComicHomeCard_20002.
 * Navigation is observed through a RouteHandler registered with ActivityLauncher. While recording
 * is true, it copies the route name and its Bundle into static fields. Reporting is observed
 * through a listener that collects each CardPingBackBean. setUp must run before bind, because it
 * creates the card and attaches the listener. tearDown turns recording off because the handler
 * stays registered after the test.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import host.HostRunner;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A home card (four comics, with a "more"/"change" footer) bound from the feed's card data: its
 * items and footer clicks go through the card's click handling to the action dispatcher, which
 * opens the item's page (the test's route handler stands where the init registers the comic
 * router) or has the card show its next items.
 */
@RunWith(HostRunner.class)
public class ComicHomeCardTest {
    /**
     * Route name last taken by RECORDER; static because the handler is a static lambda, and reset
     * to null in setUp.
     */
    private static String page;
    /**
     * The Bundle passed with that route, reset with it.
     */
    private static Bundle extras;
    /** Route handlers stay registered for the process; this one answers only while its test runs. */
    private static boolean recording;
    /**
     * Returns false to decline any route that arrives outside a test, and returns true to claim it
     * while recording.
     */
    private static final ActivityLauncher.RouteHandler RECORDER = (context, nav, params) -> {
        if (!recording) {
            return false;
        }
        page = nav;
        extras = params;
        return true;
    };

    /**
     * Pingbacks reported by the card's listener, in order; a new list for each test.
     */
    private final List<CardPingBackBean> pingbacks = new ArrayList<>();
    private ComicHomeCard_10301 card;

    @Before
    public void setUp() throws Exception {
        // the covers are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // Registered on every setUp; recording is switched on only after registration and off
        // again in tearDown.
        ActivityLauncher.register(RECORDER);
        recording = true;
        // Clearing both lets a test assert that no route was taken at all.
        page = null;
        extras = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The holder gets the list only as its parent for inflation; it is never attached to the
        // activity's window.
        card = new ComicHomeCard_10301(R.layout.home_card_10301, list);
        card.setListener(new CardActionListener() {
            @Override
            public void removeItem(int position) {
            }

            @Override
            public void reportPingBack(CardPingBackBean bean) {
                pingbacks.add(bean);
            }

            @Override
            public void refresh() {
            }

            @Override
            public void onRetry() {
            }
        });
    }

    @After
    public void tearDown() {
        recording = false;
    }

    /**
     * Item JSON whose id and title are both the name and whose click event carries comicId "id-"
     * plus the name. For example, item("D", "102") gives comicId "id-D".
     */
    private static String item(String name, String type) {
        return "{\"blockData\":{\"id\":\"" + name + "\",\"title\":\"" + name + "\",\"brief\":\"b\","
                + "\"clickEvent\":{\"eventType\":\"" + type + "\",\"eventParam\":{\"comicId\":\"id-" + name + "\"}}}}";
    }

    /**
     * Type i applies to item i and the rest default to "102", so bind("102", "999") gives B event
     * 999 and A, C, D, E, F event 102. The footer (bottomType 30102) holds More (event 136, id 7)
     * and Change (event 135). The card is bound at position 3.
     */
    private CHCardBean.PageBodyBean bind(String... types) {
        StringBuilder body = new StringBuilder();
        String[] names = {"A", "B", "C", "D", "E", "F"};
        for (int i = 0; i < names.length; i++) {
            body.append(i == 0 ? "" : ",").append(item(names[i], types.length > i ? types[i] : "102"));
        }
        String json = "{\"cardBody\":{\"bodyType\":\"10301\",\"bodyData\":[" + body + "]},"
                + "\"cardBottom\":{\"bottomType\":\"30102\",\"bottomDatas\":["
                + "{\"blockData\":{\"title\":\"More\",\"clickEvent\":{\"eventType\":\"136\",\"eventParam\":{\"id\":\"7\"}}}},"
                + "{\"blockData\":{\"title\":\"Change\",\"clickEvent\":{\"eventType\":\"135\",\"eventParam\":{\"title\":\"Change\"}}}}]}}";
        CHCardBean.PageBodyBean pageBody = JsonUtils.fromJson(json, CHCardBean.PageBodyBean.class);
        card.bindCard(pageBody, 3);
        return pageBody;
    }

    private List<String> shownNames() {
        // Reads tv_name from each child of row 1, then row 2, so the list is the four slots in
        // display order.
        List<String> names = new ArrayList<>();
        for (int row : new int[]{R.id.card_content_1, R.id.card_content_2}) {
            ViewGroup group = card.itemView.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                names.add(((TextView) group.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Slot 1 of row 2 holds D, the item at index 3. The route gets comicId "id-D". The pingback
     * carries the bound card position 3 and the item index 3.
     */
    @Test
    public void itemClickOpensTheComicAndReportsTheCard() {
        bind();
        assertEquals("[A, B, C, D]", shownNames().toString());
        ViewGroup row2 = card.itemView.findViewById(R.id.card_content_2);
        row2.getChildAt(1).performClick();
        assertEquals("comic_detail", page);
        assertEquals("id-D", extras.getString("comicId"));
        assertEquals(1, pingbacks.size());
        assertEquals(3, pingbacks.get(0).getCardPosition());
        assertEquals(3, pingbacks.get(0).getItemPosition());
    }

    /**
     * With six items, Change moves to the next four starting at index 4: E, F, then it wraps to A,
     * B. Its pingback names the footer block and takes the footer's bottomType as card type. More
     * routes with navId taken from its eventParam id "7".
     */
    @Test
    public void changeFooterShowsTheNextItemsAndMoreOpensTheChannel() {
        bind();
        View foot = card.itemView.findViewById(R.id.foot_container);
        assertEquals(View.VISIBLE, foot.getVisibility());
        foot.findViewById(R.id.fl_change).performClick();
        assertEquals("[E, F, A, B]", shownNames().toString());
        assertEquals("Change", pingbacks.get(0).getBlock());
        assertEquals("30102", pingbacks.get(0).getCardType());

        foot.findViewById(R.id.fl_more).performClick();
        assertEquals("discovery_navigator", page);
        assertEquals("7", extras.getString("navId"));
    }

    /**
     * Slot 1 of row 1 is B, whose event type was set to 999. The test expects no route and no
     * pingback for it.
     */
    @Test
    public void itemWhoseEventNoHandlerTakesIsNeitherReportedNorOpened() {
        bind("102", "999");
        ViewGroup row1 = card.itemView.findViewById(R.id.card_content_1);
        row1.getChildAt(1).performClick();
        assertNull(page);
        assertEquals(0, pingbacks.size());
    }

    /**
     * The history card item has business 3 and availableStatus 1 but no episode id. The tap is
     * checked only through its pingback, which carries that business and id.
     */
    @Test
    public void aLightNovelHistoryEntryWithoutAnEpisodeIdOpensAndIsReported() {
        // A separate parent list built from the card's context, so this holder has its own parent.
        RecyclerView list = new RecyclerView(card.itemView.getContext());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        ComicHomeCard_998 history = new ComicHomeCard_998(R.layout.home_card_998, list);
        history.setListener(new CardActionListener() {
            @Override public void removeItem(int position) { }
            @Override public void reportPingBack(CardPingBackBean bean) { pingbacks.add(bean); }
            @Override public void refresh() { }
            @Override public void onRetry() { }
        });
        history.bindCard(JsonUtils.fromJson("{\"cardBody\":{\"bodyType\":\"998\",\"bodyData\":[{\"blockData\":"
                + "{\"id\":\"77\",\"title\":\"N\",\"business\":3,\"availableStatus\":1}}]}}", CHCardBean.PageBodyBean.class), 0);
        // the tap opens the light reader and reports the entry
        history.itemView.findViewById(R.id.container).performClick();
        assertEquals(1, pingbacks.size());
        assertEquals(3, pingbacks.get(0).getBusiness());
        assertEquals("77", pingbacks.get(0).getId());
    }

    /**
     * The same holder is bound twice, as a recycled holder would be. The first comic's "Hot,New"
     * gives two tag views. The second comic has no tag field, and the tag container must end
     * empty.
     */
    @Test
    public void aBigCoverCardReboundToAComicWithoutTagsShowsNoTags() {
        RecyclerView list = new RecyclerView(card.itemView.getContext());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        ComicHomeCard_20002 cover = new ComicHomeCard_20002(R.layout.home_card_20002, list);
        cover.bindCard(JsonUtils.fromJson("{\"cardBody\":{\"bodyType\":\"20002\",\"bodyData\":[{\"blockData\":"
                + "{\"id\":\"1\",\"title\":\"A\",\"tag\":\"Hot,New\"}}]}}", CHCardBean.PageBodyBean.class), 0);
        // The tag container comes from the common widget module's layout, hence that module's R.
        ViewGroup tags = cover.itemView.findViewById(com.iqiyi.commonwidget.R.id.fl_tags);
        assertEquals(2, tags.getChildCount());
        // the recycled card is bound to a comic that has no tags
        cover.bindCard(JsonUtils.fromJson("{\"cardBody\":{\"bodyType\":\"20002\",\"bodyData\":[{\"blockData\":"
                + "{\"id\":\"2\",\"title\":\"B\"}}]}}", CHCardBean.PageBodyBean.class), 0);
        assertEquals(0, tags.getChildCount());
    }
}
