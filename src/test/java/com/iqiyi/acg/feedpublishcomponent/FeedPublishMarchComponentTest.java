package com.iqiyi.acg.feedpublishcomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.march.MarchManager;

import host.HostRunner;
import host.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The long feed editor opened as the app opens it, through March ("FeedPublishComponent", which
 * MarchManager registers as FeedPublishMarchComponent; ACTION_LONG_FEED_PUBLISH): with no draft it starts on an empty title and one paragraph, no topic
 * (the add-topic row shown) and no album; an album picked on the album list (result 2002) is shown
 * with its title, a result without one clears it again.
 */
@RunWith(HostRunner.class)
public class FeedPublishMarchComponentTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    @Test
    public void theEditorOpensEmptyAndTakesAnAlbum() {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.createRequest("FeedPublishComponent", caller, "ACTION_LONG_FEED_PUBLISH").build().execute();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LongFeedPublishActivity.class.getName(), intent.getComponent().getClassName());

        LongFeedPublishActivity activity = Robolectric.buildActivity(LongFeedPublishActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_topic_add_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.topic_tags_wrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.album_lay).getVisibility());

        Intent album = new Intent().putExtra("album_id", "77").putExtra("album_title", "Harbor sketches");
        shadowOf(activity).callOnActivityResult(2002, Activity.RESULT_OK, album);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_lay).getVisibility());
        assertEquals("Harbor sketches", ((TextView) activity.findViewById(R.id.txt_alumb)).getText().toString());
        assertEquals(true, activity.findViewById(R.id.s_alumb).isSelected());

        shadowOf(activity).callOnActivityResult(2002, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.album_lay).getVisibility());
    }
}
