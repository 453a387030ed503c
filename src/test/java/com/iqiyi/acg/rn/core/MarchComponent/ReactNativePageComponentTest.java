package com.iqiyi.acg.rn.core.MarchComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.rn.QYReactPackagerProviderImpl;
import com.iqiyi.acg.rn.biz.activity.DynamicRNActivity;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYReactPackageManager;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The React Native pages opened as the app opens them, through March ("ACG_REACT_NATIVE" with an
 * ACTION), with the framework set up as the app's initializer does: the new-user reward dialog
 * page starts the dynamic page screen with its root view and the user's props; a page of the
 * comic bundle goes through the framework's checker, which refuses it on this host (the React
 * Native library can't load on the JVM), so no screen opens; a request without ACTION is refused.
 */
@RunWith(HostRunner.class)
public class ReactNativePageComponentTest {
    private Activity caller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        AppState.appContext = app;
        QyContext.bindContext(app);
        QYReactHost.init(app);
        QYReactEnv.setExceptionHandler(new QYReactExceptionHandlerBaseImpl());
        QYReactPackageManager.setProvider(new QYReactPackagerProviderImpl());
        MarchManager.init(app);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MarchResponse call(String action) {
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_REACT_NATIVE");
        builder.setContext(caller);
        if (action != null) {
            builder.putString("ACTION", action);
        }
        return builder.build().execute();
    }

    @Test
    public void theNewUserDialogOpensTheDynamicPage() {
        call("ACTION_GO_NEW_USER_DLG");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(DynamicRNActivity.class.getName(), intent.getComponent().getClassName());
        Bundle props = intent.getBundleExtra("bundle_extra");
        assertEquals("FreshRewardModal", props.getString("rootView"));
        assertFalse(props.getBoolean("isLogin", true));
        assertTrue(props.containsKey("appVersion"));
    }

    @Test
    public void aComicBundlePageIsRefusedWithoutTheReactNativeLibrary() {
        MarchResponse response = call("ACTION_GO_MINE_TASK_CENTER");
        assertNotNull(response);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void aRequestWithoutActionIsRefused() {
        MarchResponse response = call(null);
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertTrue(response == null || response.getResult() == null
                || response.getResult().getType() != com.iqiyi.acg.march.bean.MarchResult.ResultType.SUCCESS);
    }
}
