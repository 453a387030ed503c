/*
 * Tests the poster path of the share module. setUp gives the app's global state (QyContext,
 * AppState, MarchManager, ShareHelper.initComponent) the application, then builds a caller
 * activity. posterBean puts the poster data into ShareBean's private shareBundle field by
 * reflection. The first test shares through ShareModule and reads the Intent that was started from
 * the caller. The other two launch SharePosterActivity directly with a hand-made intent and check
 * what the screen shows, or that it closes itself.
 */
package com.velreren.share.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.ShareHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.share.R;
import com.velreren.share.ShareModule;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

/**
 * The poster screen as the share module's poster platform opens it: a poster share with a
 * poster picture opens SharePosterActivity with the ShareBean under "bean" in the "bundle" extra;
 * a poster without its picture shows the error page with its recreate button; close leaves.
 */
@RunWith(HostRunner.class)
public class SharePosterActivityTest {
    /**
     * The bean's context is this activity, so the poster Intent is recorded on its shadow.
     */
    private Activity caller;

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        MarchManager.init(RuntimeEnvironment.getApplication());
        ShareHelper.initComponent();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * With a null posterImage the bundle has no post_img key. The error-page test relies on this.
     */
    private ShareBean posterBean(String posterImage) {
        ShareBean bean = new ShareBean();
        bean.setTitle("A comic");
        bean.setUrl("http://localhost/comic/1");
        bean.setPlatform("poster");
        bean.context = caller;
        Bundle poster = new Bundle();
        if (posterImage != null) {
            poster.putString("post_img", posterImage);
        }
        poster.putString("post_title", "A comic");
        // No caller in the tree sets the poster's bundle; the asking app's bean carries it parcelled.
        try {
            // shareBundle is private, so it is set by reflection. Any reflection failure becomes
            // an AssertionError, so the test stops instead of sharing a bean with no bundle.
            java.lang.reflect.Field f = ShareBean.class.getDeclaredField("shareBundle");
            f.setAccessible(true);
            f.set(bean, poster);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return bean;
    }

    @Test
    public void posterShareOpensThePosterScreen() {
        ShareModule.get().share(posterBean("http://localhost:1/poster.png"));
        shadowOf(Looper.getMainLooper()).idle();
        // The share starts its screen from bean.context, so the next Intent started from the
        // caller is the poster screen's.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SharePosterActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle");
        // Sets the class loader before getParcelable, so the ShareBean class can be resolved if
        // the bundle was unparcelled.
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        ShareBean sent = bundle.getParcelable("bean");
        assertEquals("http://localhost:1/poster.png", sent.getShareBundle().getString("post_img"));
    }

    @Test
    public void posterWithoutPictureShowsTheErrorPage() {
        // Opens the screen directly, packed the way the share module packs it: the bean under
        // "bean" inside the "bundle" extra.
        Intent intent = new Intent(caller, SharePosterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", posterBean(null));
        intent.putExtra("bundle", bundle);
        SharePosterActivity screen = Robolectric.buildActivity(SharePosterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A poster without its picture leaves only the error layout visible; the content and
        // loading layouts are gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_poster_error).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_poster_content).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_poster_loading).getVisibility());
        // The close button finishes the screen.
        screen.findViewById(R.id.iv_share_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenWithoutBeanCloses() {
        // The intent has no "bundle" extra, so the screen has no bean and finishes during setup.
        Intent intent = new Intent(caller, SharePosterActivity.class);
        SharePosterActivity screen = Robolectric.buildActivity(SharePosterActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
    }
}
