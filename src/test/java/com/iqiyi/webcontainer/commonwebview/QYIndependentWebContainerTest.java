/*
 * Opens QYIndependentWebContainer directly with a titled configuration. The test checks that
 * opening it sets the app's web dependency delegate, loads the configured page and shows the
 * configured title.
 */
package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import bribeVex.a21auX.a21cOn.delegate.WebDependencyHolder;
import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The independent web container (route iqiyi://router/qy_independent_web_container) sets the
 * app's web dependency delegate and opens a page of this machine's web server under its title.
 */
@RunWith(HostRunner.class)
public class QYIndependentWebContainerTest {

    @Before
    public void setUp() {
        // Binds the app's context before the container is built.
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensTheLocalPageWithTheAppsDelegate() {
        String page = ApiConfig.getWebUrl() + "help/index.html";
        // The subtitle carries the page URL, which is what the web view is expected to load.
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder()
                .setSubtitle(page).setTitle("Help").build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYIndependentWebContainer.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION, conf);
        QYIndependentWebContainer container = Robolectric.buildActivity(QYIndependentWebContainer.class, intent).setup().get();

        // Only checks that a delegate is set, not which one.
        assertTrue(WebDependencyHolder.getInstance().getDelegate() != null);
        assertEquals(page, shadowOf(container.getWebview()).getLastLoadedUrl());
        assertEquals("Help", container.getNavigationBar().mTitleView.getText().toString());
    }
}
