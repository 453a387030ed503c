package com.velreren.share.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.ShareHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;
import com.velreren.share.ShareModule;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

/**
 * The QQ and Weibo share screens opened as a share through the share module opens them (the
 * channel's ShareBean under "bean" in the "bundle" extra): each hands the channel's message to its
 * SDK (stand-ins: no client installed, so the SDK answers a failure), and that answer, not a
 * missing message, is the share's result for its caller.
 */
@RunWith(HostRunner.class)
public class ShareQQSinaActivityTest {
    private final List<String> answers = new ArrayList<>();
    private Activity caller;

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        MarchManager.init(RuntimeEnvironment.getApplication());
        // The app's start-up init of the share SDK (its configuration: the SDK screens, not the plugin).
        ShareHelper.initComponent();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Callback<String> caller() {
        return new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFail(Object error) {
                answers.add("fail " + error);
            }
        };
    }

    private Intent share(String platform) {
        ShareBean bean = new ShareBean();
        bean.setTitle("A comic");
        bean.setDes("Read it");
        bean.setUrl("http://localhost/comic/1");
        bean.setPlatform(platform);
        bean.context = caller;
        ShareModule.get().share(bean, caller());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void qqShareReachesTheSdk() throws Exception {
        Intent intent = share("qq");
        assertEquals(ShareQQActivity.class.getName(), intent.getComponent().getClassName());
        ShareQQActivity screen = Robolectric.buildActivity(ShareQQActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The channel's link message reached the SDK.
        Bundle sent = Tencent.lastShared;
        assertNotNull(sent);
        assertEquals(1, sent.getInt("req_type"));
        assertEquals("A comic", sent.getString("title"));
        assertTrue(sent.getString("targetUrl"), sent.getString("targetUrl").startsWith("http://localhost/comic/1"));
        // The SDK's answer (no QQ here) is the share's result, and the screen closes.
        assertTrue(screen.isFinishing());
        assertEquals(1, answers.size());
        JSONObject result = new JSONObject(answers.get(0));
        assertEquals(2, result.getInt("share_result"));
        assertEquals("qq", result.getString("platform"));
    }

    @Test
    public void weiboShareReachesTheSdk() throws Exception {
        // A text share as the Weibo channel hands it to its screen (a web page share would first
        // fetch its picture through the image pipeline): the ShareBean under "bean" in "bundle".
        ShareSinaActivity screen = openWeiboScreen(2);
        // The channel's text reached the SDK.
        WeiboMultiMessage sent = WbShareHandler.lastShared;
        assertNotNull(sent);
        assertEquals("A comic http://localhost/comic/1", sent.textObject.text);
        // The SDK's answer (the stand-in's failure) is the share's result, and the screen closes.
        assertTrue(screen.isFinishing());
        assertEquals(1, answers.size());
        assertEquals(2, new JSONObject(answers.get(0)).getInt("share_result"));
    }

    @Test
    public void weiboScreenWithAMiniProgramShareFailsAndCloses() throws Exception {
        // The Weibo channel hands a mini program share (type 5) to its screen as it is: no
        // Weibo message fits it, so the share fails and the screen closes.
        ShareSinaActivity screen = openWeiboScreen(5);
        assertTrue(screen.isFinishing());
        assertEquals(1, answers.size());
        assertEquals(2, new JSONObject(answers.get(0)).getInt("share_result"));
    }

    /** Opens the Weibo screen with a share of the given type, as the Weibo channel hands it over. */
    private ShareSinaActivity openWeiboScreen(int shareType) {
        ShareManager.getInstance().setCallback(caller());
        ShareManager.getInstance().setSharePlatform("xlwb");
        ShareBean bean = new ShareBean();
        bean.setChannel("xlwb");
        bean.setChannelShareType(shareType);
        bean.setChannelTitle("A comic http://localhost/comic/1");
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        Intent intent = new Intent(caller, ShareSinaActivity.class);
        intent.putExtra("bundle", bundle);
        ShareSinaActivity screen = Robolectric.buildActivity(ShareSinaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void qqScreenWithoutAMessageFailsAtOnce() throws Exception {
        Tencent.lastShared = null;
        share("qq");
        Intent empty = new Intent(caller, ShareQQActivity.class);
        ShareQQActivity screen = Robolectric.buildActivity(ShareQQActivity.class, empty).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(2, new JSONObject(answers.get(0)).getInt("share_result"));
        assertEquals(null, Tencent.lastShared);
    }
}
