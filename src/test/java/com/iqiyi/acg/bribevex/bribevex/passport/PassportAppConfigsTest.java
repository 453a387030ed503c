/*
 * Chains the app's passport config objects in a fixed order and starts PassportSdk with them in
 * setUp. The test then checks that an agreement link rendered by PBUtils.setHtmlText opens
 * PWebViewActivity on the link's URL, and that the page starts without finishing. The SDK state is
 * static and outlives a test, so tearDown puts TestPassportApp's own configuration back and resets
 * it.
 */
package com.iqiyi.acg.bribevex.bribevex.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.iqiyi.acg.runtime.base.passport.PassportConfigImpl;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.PassportTask;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.logging.PBUtils;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.context.QyContext;

/** The app's passport configs, chained and handed to the SDK's init as PassportInit does. */
@RunWith(HostRunner.class)
public class PassportAppConfigsTest {

    @Before
    public void setUp() {
        QyContext.sAppContext = RuntimeEnvironment.getApplication();
        ContextHolder.appContext = RuntimeEnvironment.getApplication();
        // Reset runs before the chain is built, so state left by an earlier passport test does not
        // sit under these configs.
        TestPassportApp.reset();
        // The builder takes the configs in the order the app's init adds them.
        TaskChain chain = new TaskChain.TaskChainBuilder()
                .add(new PassportConfigImpl())
                .add(new PassportTask())
                .add(new PassportUiImpl())
                .add(new PassportStorageImpl())
                .add(new PassportUiConfig())
                .build();
        PassportSdk.init(RuntimeEnvironment.getApplication(), chain, null, true);
    }

    @After
    public void tearDown() {
        // the other passport tests run on their own configs
        TestPassportApp.init();
        TestPassportApp.reset();
    }

    /** A link in a sign-in page's agreement text opens the passport web page on that link. */
    @Test
    public void agreementLinkOpensThePassportWebPage() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // setHtmlText must turn the single anchor into exactly one ClickableSpan, found by
        // scanning spans over the whole text.
        PBUtils.setHtmlText(text, "Read the <a href=\"http://127.0.0.1/agreement\">agreement</a>", Color.GREEN);
        Spanned shown = (Spanned) text.getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);

        // Clicking the span with the TextView as the widget starts the page from the application,
        // whose shadow records the intent.
        links[0].onClick(text);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/agreement", started.getStringExtra(PWebViewActivity.H5URL));
        // the page adds the passport's common parameters to its URL; the app's config has no location
        PWebViewActivity page = Robolectric.buildActivity(PWebViewActivity.class, started).setup().get();
        // The page is created, started and resumed from the captured intent, and it must not
        // finish itself.
        assertFalse(page.isFinishing());
    }
}
