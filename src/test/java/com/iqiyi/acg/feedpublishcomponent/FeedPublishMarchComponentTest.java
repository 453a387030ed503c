package com.iqiyi.acg.feedpublishcomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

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
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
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
