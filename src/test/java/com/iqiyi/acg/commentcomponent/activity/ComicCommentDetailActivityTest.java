package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.cable.Cable;
import host.HostRunner;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import standin.content.CommunityServer;

/**
 * A comic comment's page (ComicCommentDetailActivity), opened as a comic's comment list opens it:
 * March "COMIC_COMMENT_DETAIL" with ACTION_COMIC_COMMENT_DETAIL and the comment as FEED_ID; the page
 * shows the comment and its author from the stand-in server (views/comment/feedDetailInfo).
 */
@RunWith(HostRunner.class)
public class ComicCommentDetailActivityTest {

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
        MarchManager.init(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** The visible texts under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Intent openThroughMarch(String commentId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_COMIC_COMMENT_DETAIL");
        params.putString("FEED_ID", commentId);
        params.putBoolean("FEED_SCROLL_COMMENT", false);
        params.putBoolean("AUTO_REPLY", false);
        params.putInt("SOURCE_PAGE", 1);
        MarchManager.createBuilder("COMIC_COMMENT_DETAIL").setContext(caller).putAll(params).build().execute();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void aComicCommentOpensWithItsAuthor() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            Intent intent = openThroughMarch("c901");
            assertNotNull(intent);
            assertEquals(ComicCommentDetailActivity.class.getName(), intent.getComponent().getClassName());
            ComicCommentDetailActivity detail = Robolectric.buildActivity(ComicCommentDetailActivity.class, intent).setup().get();
            View content = detail.findViewById(android.R.id.content);
            List<String> shown = new ArrayList<>();
            waitFor(() -> {
                layout(content);
                shown.clear();
                shown.addAll(texts(content));
                return shown.contains("The lighthouse pages are beautiful.");
            });
            assertTrue(shown.toString(), shown.contains("The lighthouse pages are beautiful."));
            assertTrue(shown.toString(), shown.contains("Mei"));
            assertEquals(View.GONE, detail.findViewById(R.id.loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }
}
