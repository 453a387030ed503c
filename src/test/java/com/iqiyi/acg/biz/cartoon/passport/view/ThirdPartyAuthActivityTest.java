/*
 * Checks the third-party sign-in activities on a device where no client app is installed. setUp
 * installs a callback on the LoginCallbackHolder singleton that records each bundle it receives,
 * and tearDown removes it. Each test builds one activity, then assertAnsweredOnceAndClosed runs
 * pending main-looper work. It expects exactly one answer, that answer null, and the activity
 * finishing.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import com.iqiyi.pui.login.third.LoginCallbackHolder;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in screens of QQ and Weibo: each asks its client for an authorization and hands the
 * waiting caller the answer, then closes. Neither client is installed here, so the caller hears
 * "no authorization" (a null bundle) once.
 */
@RunWith(HostRunner.class)
public class ThirdPartyAuthActivityTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<Bundle> answers = new ArrayList<>();

    @Before
    public void setUp() {
        LoginCallbackHolder.getInstance().callback = new LoginCallbackHolder.Callback() {
            @Override
            public void onResult(Bundle bundle) {
                answers.add(bundle);
            }
        };
    }

    @After
    public void tearDown() {
        // The holder is a singleton, so its callback is cleared to keep later tests from adding to
        // this instance's list.
        LoginCallbackHolder.getInstance().callback = null;
    }

    @Test
    public void weiboSignInWithoutTheWeiboClientAnswersNoAuthorizationAndCloses() {
        assertAnsweredOnceAndClosed(Robolectric.buildActivity(WbAuthActivity.class).setup().get());
    }

    @Test
    public void qqSignInWithoutTheQqClientAnswersNoAuthorizationAndCloses() {
        assertAnsweredOnceAndClosed(Robolectric.buildActivity(QQAuthActivity.class).setup().get());
    }

    @Test
    public void qqProfileWithoutTheQqClientAnswersNoProfileAndCloses() {
        assertAnsweredOnceAndClosed(Robolectric.buildActivity(QQInfoActivity.class).setup().get());
    }

    private void assertAnsweredOnceAndClosed(Activity screen) {
        // The answer may be posted rather than delivered during setup, so the main looper is run
        // before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertTrue(screen.isFinishing());
    }
}
