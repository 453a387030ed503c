/*
 * Builds LongFeedPreActivity straight from an intent and checks what its list shows. The intent
 * carries two paragraphs, a title and an album title, plus an optional topic title and tag list.
 * laidOut measures the list on a tall 1080×4000 frame so that every row binds into a child view,
 * and texts collects the text of every TextView under a row, depth-first. The expected row count
 * follows from the input: one header, one row per paragraph, and a topic row only when a topic or
 * tags are given.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

import host.HostRunner;
import host.SignedInUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The long feed preview (LongFeedPreActivity): the post being written is shown as it will read,
 * a header with its title and album, one row per paragraph, and a last row with its topic and tags
 * (tags without an id or a title left out); without topic and tags there is no such row; back closes
 * the preview.
 */
@RunWith(HostRunner.class)
public class LongFeedPreActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    /**
     * A null topic or null tags leaves that extra out of the intent entirely.
     */
    private static LongFeedPreActivity open(String topic, ArrayList<FeedTagBean> tags) {
        ArrayList<LongFeedItemData> items = new ArrayList<>();
        items.add(new LongFeedItemData<>("The keeper climbs at dusk."));
        items.add(new LongFeedItemData<>("The cat follows."));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongFeedPreActivity.class);
        intent.putExtra("FEED_PRE_DATA", items);
        intent.putExtra("TITLE", "Night watch");
        intent.putExtra("ALBUM_TITLE", "Harbor sketches");
        if (topic != null) {
            intent.putExtra("TOPIC_TITLE", topic);
        }
        if (tags != null) {
            intent.putExtra("TAG_LIST", tags);
        }
        LongFeedPreActivity activity = Robolectric.buildActivity(LongFeedPreActivity.class, intent).setup().get();
        // setup() has already resumed the activity; idling runs anything it posted.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * 4000 px tall, so all four rows fit and none is left unbound.
     */
    private static RecyclerView laidOut(LongFeedPreActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Appends texts in view order; a view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void thePostIsPreviewedWithItsTopicAndTags() {
        ArrayList<FeedTagBean> tags = new ArrayList<>();
        tags.add(new FeedTagBean("t1", "sketch"));
        // This tag has an id but an empty title, so only t1 should reach the topic row.
        tags.add(new FeedTagBean("t2", ""));
        LongFeedPreActivity activity = open("Cat doodles", tags);
        RecyclerView list = laidOut(activity);
        // 4 = header + two paragraphs + the topic row.
        assertEquals(4, list.getAdapter().getItemCount());

        List<String> header = new ArrayList<>();
        texts(list.getChildAt(0), header);
        assertTrue(header.toString(), header.contains("Night watch"));
        assertTrue(header.toString(), header.contains("Harbor sketches"));
        List<String> first = new ArrayList<>();
        texts(list.getChildAt(1), first);
        assertTrue(first.toString(), first.contains("The keeper climbs at dusk."));
        List<String> last = new ArrayList<>();
        // Child 3 is the topic row, after the header and the two paragraphs.
        texts(list.getChildAt(3), last);
        assertEquals(View.VISIBLE, list.getChildAt(3).getVisibility());
        assertTrue(last.toString(), last.contains("Cat doodles"));
        assertTrue(last.toString(), last.contains("sketch"));
        // Exactly two texts, the topic and sketch, shows that the tag with the empty title added
        // no text.
        assertEquals(last.toString(), 2, last.size());
    }

    @Test
    public void withoutTopicOrTagsThereIsNoTopicRow() {
        LongFeedPreActivity activity = open(null, null);
        RecyclerView list = laidOut(activity);
        // 3 = header + two paragraphs, so the last child, at index 2, is the second paragraph.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> last = new ArrayList<>();
        texts(list.getChildAt(2), last);
        assertTrue(last.toString(), last.contains("The cat follows."));

        // The back button finishes the activity, which isFinishing reports.
        activity.findViewById(R.id.feed_publish_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
