package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.personalcenter.FeedListActivity;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import host.CommunitySession;
import host.HostRunner;
import host.SignedInUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in user's text post from the long feed editor (LongFeedPublishActivity, opened through
 * March as the app opens it): Publish sends it to the stand-in community server
 * (feed/v1/feeds/publish), the editor closes, and the user's posts list (FeedListActivity) shows it
 * first when it loads again.
 */
@RunWith(HostRunner.class)
public class LongFeedPublishTest {
    @Rule
    public final CommunitySession session = new CommunitySession("1002");

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The post titles of the user's posts list, once its posts (not only its footer) are shown. */
    private static List<String> titles(String userId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class).putExtra("user_id", userId);
        FeedListActivity activity = Robolectric.buildActivity(FeedListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.iqiyi.acg.communitycomponent.R.id.sns_list_content);
        List<String> titles = new ArrayList<>();
        waitFor(() -> {
            layout(list);
            titles.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                View title = list.getChildAt(i).findViewById(com.iqiyi.acg.communitycomponent.R.id.feed_item_title);
                if (title != null) {
                    titles.add(((TextView) title).getText().toString());
                }
            }
            return !titles.isEmpty();
        });
        return titles;
    }

    /** The long post editor, opened as a screen opens it: the feed publish component's action. */
    private static LongFeedPublishActivity openEditor() {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.createRequest("FeedPublishComponent", caller, "ACTION_LONG_FEED_PUBLISH").build().execute();
        return Robolectric.buildActivity(LongFeedPublishActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPublishedPostLeadsTheUsersPostsOnReload() throws Exception {
        LongFeedPublishActivity editor = openEditor();
        RecyclerView items = editor.findViewById(R.id.list);
        layout(items);
        ((EditText) items.getChildAt(0).findViewById(R.id.edit)).setText("Closing time");
        ((EditText) items.getChildAt(1).findViewById(R.id.edit)).setText("The last ghost pays in buttons");

        editor.findViewById(R.id.public_feed).performClick();
        waitFor(editor::isFinishing);
        assertTrue("the editor closes once published", editor.isFinishing());

        List<String> titles = titles("1002");
        assertEquals(titles.toString(), "Closing time", titles.get(0));
    }

    /**
     * The topic a post is published under joins its user's topic history (the community
     * component's operate_history_topics, which the topic pickers read), and only that user's: the
     * next user signed in doesn't get it.
     */
    @Test
    public void aPostsTopicJoinsOnlyItsOwnUsersTopicHistory() throws Exception {
        LongFeedPublishActivity editor = openEditor();
        editor.findViewById(R.id.s_topic).performClick();
        RecyclerView topics = editor.findViewById(R.id.list_topic_list);
        waitFor(() -> {
            layout(topics);
            return topics.getChildCount() > 0;
        });
        assertEquals("#Diner after midnight", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_topic_title)).getText().toString());
        topics.getChildAt(0).findViewById(R.id.rl_topic_item_container).performClick();
        RecyclerView items = editor.findViewById(R.id.list);
        layout(items);
        ((EditText) items.getChildAt(0).findViewById(R.id.edit)).setText("Harbor at noon");
        ((EditText) items.getChildAt(1).findViewById(R.id.edit)).setText("The keeper waves back");
        editor.findViewById(R.id.public_feed).performClick();
        waitFor(editor::isFinishing);

        assertTrue(topicHistory().toString(), topicHistory().contains(802L));
        SignedInUser.signIn("1003");
        assertFalse(topicHistory().toString(), topicHistory().contains(802L));
    }

    /** The signed-in user's topic history as the app's topic pickers read it, by topic id. */
    private static List<Long> topicHistory() {
        List<TopicBean> topics = MarchManager.createRequest("COMMUNITY_COMPONENT", RuntimeEnvironment.getApplication(),
                "operate_history_topics").putInt("operate_type", 0).build().executeAndGet();
        List<Long> ids = new ArrayList<>();
        for (TopicBean topic : topics) {
            ids.add(topic.topicId);
        }
        return ids;
    }

    /** A picture of the given size in bytes, handed back by the image picker (request 1006). */
    private static void pick(LongFeedPublishActivity editor, long size) {
        ImageItem image = new ImageItem();
        image.name = "IMG_0001.jpg";
        image.path = "/sdcard/DCIM/IMG_0001.jpg";
        image.mimeType = "image/jpeg";
        image.size = size;
        editor.onActivityResult(1006, Activity.RESULT_OK, new Intent()
                .putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(image))));
    }

    /** A picture picked into a fresh post goes before its one text box, with no second box added. */
    @Test
    public void aPictureInAFreshPostKeepsOneTextBox() {
        LongFeedPublishActivity editor = openEditor();
        pick(editor, 2 << 20);
        assertEquals(3, editor.feedAdapter.getItemCount());
    }

    /**
     * A post with one 50 MB picture, once the server takes it in (feed/v1/feeds/prePublish, which
     * the stand-in doesn't serve, so its answer is handed to the editor), goes to the upload queue
     * and the editor closes. The queued post is deleted after, as its user would, so the posts list
     * of the other cases doesn't show it.
     */
    @Test
    public void aPostWithALargePictureIsQueuedAndTheEditorCloses() {
        LongFeedPublishActivity editor = openEditor();
        pick(editor, 50 << 20);
        PrePublishBean accepted = new PrePublishBean();
        accepted.preFeedId = 7;
        accepted.detect.label = "normal";
        try {
            editor.onPublished(accepted);
            assertTrue("the editor closes once published", editor.isFinishing());
        } finally {
            MarchManager.createRequest("FeedPublishComponent", editor, "ACTION_DELETE_CACHE_FEED")
                    .putLong("FEED_ID", 7).build().execute();
        }
    }

    @Test
    public void aPasteIntoAPostPastTheLimitAddsNothing() {
        LongFeedPublishActivity editor = openEditor();
        RecyclerView items = editor.findViewById(R.id.list);
        layout(items);
        StringBuilder text = new StringBuilder();
        while (text.length() <= 1000) {
            text.append("The last ghost pays in buttons. ");
        }
        EditText body = items.getChildAt(1).findViewById(R.id.edit);
        body.setText(text);
        ((ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("label", "One more line."));

        body.onTextContextMenuItem(android.R.id.paste);
        assertEquals(text.toString(), body.getText().toString());
    }
}
