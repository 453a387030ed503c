/*
 * Drives the user info component through MarchManager requests and UserInfoHelper as app screens
 * call it, following the activities it starts. Sign-in and charge requests start a wrapper
 * activity. The test reads that intent from the caller's shadow, builds it, and checks the account
 * or cashier intent it starts in turn. Pausing and resuming the wrapper models the user leaving
 * and coming back, and then the test waits for the answer. Sign-in state is set directly through
 * UserManager.setCurrentUser. tearDown removes the passport module only if setUp added it, and
 * resets passport state. One test also starts a local community server to read user 1001's level.
 */
package com.iqiyi.acg.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.acg.componentmodel.userinfo.UserInfoResult;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.userinfo.passport.ComicVipWrapperActivity;
import com.iqiyi.acg.userinfo.passport.PassportWrapperActivity;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;

import host.HostRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.CommunityServer;

/**
 * The user info component as the app calls it (March "ACG_USER_INFO_COMPONENT"): a sign-in
 * request opens the see-through PassportWrapperActivity, which opens the account screen and, when
 * the user comes back, answers the caller whether the sign-in state changed; a "fun" charge opens
 * ComicVipWrapperActivity, which opens the VIP cashier for the FUN membership.
 */
@RunWith(HostRunner.class)
public class UserInfoComponentTest {
    /**
     * Records whether the passport module was registered before this setUp, so that tearDown
     * unregisters it only when this class added it.
     */
    private boolean passportModuleBefore;

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        TestPassportApp.init();
        // the sign-in module, as the app registers it at start (the user info reads it)
        ModuleManager.getInstance().setIsHostProcess(true);
        // The Object cast lets the two references be compared by identity whatever their declared
        // types.
        passportModuleBefore = (Object) ModuleManager.getInstance().getPassportModule() == PassportModule.get();
        ModuleManager.getInstance().registerModule("passport", PassportModule.get());
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // the app's start registered it for the whole run: it stays
        if (!passportModuleBefore) {
            ModuleManager.getInstance().unregisterModule("passport");
        }
        // Clears the sign-in state left by the test, then idles the main looper so queued work
        // runs.
        TestPassportApp.reset();
        ShadowLooper.idleMainLooper();
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Idles before each read so work posted to the main thread is seen even on the first pass.
        // It returns the first non-null value and throws an AssertionError after 1200 rounds of 50
        // ms, about a minute.
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            T got = value.get();
            if (got != null) {
                return got;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }

    private static void signIn() {
        // Builds a signed-in passport user with id 1234567 and makes it current, then idles so
        // listeners of the change run.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
        ShadowLooper.idleMainLooper();
    }

    /** UserInfoHelper.loginWithCallback from a screen: the wrapper it opens, come up. */
    private static ActivityController<PassportWrapperActivity> askSignIn(List<Boolean> answers) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Each answer the component gives is appended to the list as a Boolean.
        UserInfoHelper.loginWithCallback(caller, null, answers::add);
        // The caller's shadow records the wrapper's intent once the component has started it.
        Intent wrapper = waitFor(() -> shadowOf(caller).getNextStartedActivity());
        assertEquals(PassportWrapperActivity.class.getName(), wrapper.getComponent().getClassName());
        ActivityController<PassportWrapperActivity> controller =
                Robolectric.buildActivity(PassportWrapperActivity.class, wrapper).setup();
        // the wrapper opens the account screen on its sign-in page (action 1)
        Intent account = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(account);
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity", account.getComponent().getClassName());
        assertEquals(1, account.getIntExtra("actionid", -1));
        // the account screen covers it
        controller.pause();
        return controller;
    }

    @Test
    public void signingInOnTheAccountScreenAnswersTheCallerSignedIn() throws Exception {
        // A copy-on-write list, because answers may be appended from another thread while waitFor
        // reads it.
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        ActivityController<PassportWrapperActivity> controller = askSignIn(answers);

        // Signing in between pause and resume changes the state, so the expected answer is TRUE.
        signIn();
        controller.resume();

        assertEquals(Boolean.TRUE, waitFor(() -> answers.isEmpty() ? null : answers.get(0)));
        assertTrue(controller.get().isFinishing());
        assertTrue(UserInfoHelper.isLogin());
    }

    @Test
    public void comingBackWithoutSigningInAnswersTheCallerNo() throws Exception {
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        ActivityController<PassportWrapperActivity> controller = askSignIn(answers);

        // Nothing changes between pause and resume, so the answer is FALSE.
        controller.resume();

        assertEquals(Boolean.FALSE, waitFor(() -> answers.isEmpty() ? null : answers.get(0)));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void funChargeOpensTheVipCashierAndAnswersFailureWhenTheUserComesBackUnchanged() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<MarchResponse> answers = new CopyOnWriteArrayList<>();
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_CHARGE");
        params.putString("charge_type", "fun");
        // This value must reach both the wrapper's extra and the cashier's "fc" query parameter.
        params.putString("key_fun_fc", "a1b2c3");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(caller);
        builder.putAll(params);
        builder.build().enqueue(answers::add);

        Intent wrapper = waitFor(() -> shadowOf(caller).getNextStartedActivity());
        assertEquals(ComicVipWrapperActivity.class.getName(), wrapper.getComponent().getClassName());
        assertEquals("a1b2c3", wrapper.getStringExtra("key_fun_fc"));
        ActivityController<ComicVipWrapperActivity> controller =
                Robolectric.buildActivity(ComicVipWrapperActivity.class, wrapper).setup();

        // the VIP cashier, for the FUN membership, with where the purchase began
        Intent cashier = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(cashier);
        assertEquals("com.iqiyi.vipcashier.activity.PhonePayActivity", cashier.getComponent().getClassName());
        Uri uri = cashier.getData();
        assertEquals("fun", uri.getQueryParameter("vipCashierType"));
        assertEquals("a1b2c3", uri.getQueryParameter("fc"));

        // back from the cashier, still signed out: the caller hears failure and the wrapper closes
        controller.pause();
        controller.resume();
        MarchResponse answer = waitFor(() -> answers.isEmpty() ? null : answers.get(0));
        assertEquals(MarchResult.ResultType.FAIL, answer.getResult().getType());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theUserInfoFollowsTheSignInAndASignOutThroughTheComponent() throws Exception {
        signIn();
        // the component's user info (ACTION_GET_USER_INFO) follows the passport's user
        assertTrue(UserInfoHelper.isLogin());
        assertEquals("1234567", UserInfoHelper.getUserId());

        List<MarchResponse> answers = new CopyOnWriteArrayList<>();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(RuntimeEnvironment.getApplication());
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_USER_LOGOUT");
        builder.putAll(params);
        builder.build().enqueue(answers::add);
        MarchResponse answer = waitFor(() -> answers.isEmpty() ? null : answers.get(0));
        assertEquals(MarchResult.ResultType.SUCCESS, answer.getResult().getType());

        // The sign-out is awaited instead of checked at once, because it may take effect after the
        // answer arrives.
        waitFor(() -> UserInfoHelper.isLogin() ? null : Boolean.TRUE);
        assertEquals(false, UserManager.isLogin());
    }

    @Test
    public void aSignedInUsersInfoHoldsTheLevelTheServerGivesTheirAccount() throws Exception {
        // user 1001 of the data, signed in with its auth cookie
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "cookie-1001";
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
        ShadowLooper.idleMainLooper();
        // The server is stopped in finally so a failed assertion leaves no server running for
        // later tests.
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            List<MarchResponse> answers = new CopyOnWriteArrayList<>();
            Bundle params = new Bundle();
            params.putString("KEY_USER_ID", "1001");
            // createRequest takes the action as its third argument instead of an "ACTION" entry in
            // the bundle.
            MarchManager.createRequest("ACG_USER_INFO_COMPONENT", RuntimeEnvironment.getApplication(), "ACTION_REQUEST_USER_INFO")
                    .putAll(params).build().enqueue(answers::add);
            MarchResponse answer = waitFor(() -> answers.isEmpty() ? null : answers.get(0));
            UserInfoResult result = answer.getResult().getResult();
            // the level, its name and the score of the account's point tasks (v1/user/all_info)
            assertEquals(2, result.newInfo.level);
            assertEquals("Lv2", result.newInfo.level_name);
            assertEquals(30, result.newInfo.score);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aChargeOfUnknownTypeFails() throws Exception {
        List<MarchResponse> answers = new CopyOnWriteArrayList<>();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(RuntimeEnvironment.getApplication());
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_CHARGE");
        // "gold" is a charge type the component does not handle, so the answer must be FAIL.
        params.putString("charge_type", "gold");
        builder.putAll(params);
        builder.build().enqueue(answers::add);
        MarchResponse answer = waitFor(() -> answers.isEmpty() ? null : answers.get(0));
        assertEquals(MarchResult.ResultType.FAIL, answer.getResult().getType());
    }

    /** A request for the user's info that names no user (no params) is answered for the signed-out user. */
    @Test
    public void aUserInfoRequestWithoutParamsIsAnswered() throws Exception {
        List<MarchResponse> answers = new CopyOnWriteArrayList<>();
        // No putAll, so the request carries no params at all.
        MarchManager.createRequest("ACG_USER_INFO_COMPONENT", RuntimeEnvironment.getApplication(), "ACTION_REQUEST_USER_INFO")
                .build().enqueue(answers::add);
        MarchResponse answer = waitFor(() -> answers.isEmpty() ? null : answers.get(0));
        assertEquals(MarchResult.ResultType.SUCCESS, answer.getResult().getType());
        // newInfo is present even when the request names no user.
        assertNotNull(answer.getResult().<UserInfoResult>getResult().newInfo);
    }
}
