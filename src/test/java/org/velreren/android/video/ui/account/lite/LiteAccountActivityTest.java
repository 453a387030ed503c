package org.velreren.android.video.ui.account.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.baseui.R;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The lite sign-in panel, opened as the app opens it (LiteAccountActivity.show). */
@RunWith(HostRunner.class)
public class LiteAccountActivityTest {

    private ActivityController<LiteAccountActivity> controller;

    @Before
    public void setUp() {
        TestPassportApp.init();
        RequestManager.getInstance().setExecutor(new PassportServer(null)).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private LiteAccountActivity open() {
        LiteAccountActivity.show(RuntimeEnvironment.getApplication(), 1);
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiteAccountActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiteAccountActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private LiteSmsLoginUI smsPage(LiteAccountActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
        assertTrue(page instanceof LiteSmsLoginUI);
        return (LiteSmsLoginUI) page;
    }

    @Test
    public void opensOnTheSmsSignInPageAndTellsTheApp() {
        LiteAccountActivity activity = open();

        // nobody is signed in and no other app can hand its account over: the SMS page shows
        assertTrue(TestPassportApp.events.contains("create LiteAccountActivity"));
        LiteSmsLoginUI page = smsPage(activity);
        assertTrue(page.isAdded());
        assertTrue(activity.getCurentLiteDialog() == page);
        TextView region = activity.findViewById(R.id.phone_my_account_region_choice);
        assertEquals("+86", region.getText().toString());
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.psdk_lite_title), title.getText().toString());
    }

    @Test
    public void getCodeIsOfferedOnlyForACompleteMainlandNumber() {
        LiteAccountActivity activity = open();
        EditText phone = activity.findViewById(R.id.et_phone);
        TextView getCode = activity.findViewById(R.id.tv_submit);

        phone.setText("1380000");
        assertFalse(getCode.isEnabled());
        phone.setText("13800000000");
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void closeEndsThePanel() {
        LiteAccountActivity activity = open();
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertTrue(TestPassportApp.events.contains("pause LiteAccountActivity"));
    }

    @Test
    public void backOnTheSmsPageClosesThePanel() {
        LiteAccountActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
