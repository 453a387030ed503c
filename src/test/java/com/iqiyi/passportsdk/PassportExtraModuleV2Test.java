package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.iqiyi.comic.wxapi.WXEntryActivity;
import com.iqiyi.psdk.base.TestPassportApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.video.module.icommunication.Callback;

/**
 * The other version's passport extra module (PassportExtraModuleV2, over the module base that
 * stands, PassportExtraModule): its WeChat receiver hears the code that the app's WeChat entry
 * hands on. The app registers PassportExtraModule2 as "passport_extra", so the test builds this one.
 */
@RunWith(HostRunner.class)
public class PassportExtraModuleV2Test {
    private final List<Object> failures = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void theWechatAuthorizationIsHandedOnAsWechatAnswered() throws Exception {
        new PassportExtraModuleV2().obtainWxAuthInfo(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                results.add(data);
            }

            @Override
            public void onFail(Object error) {
                failures.add(error);
            }
        });
        // no WeChat app on this device: the caller hears it failed, the receiver stays
        assertEquals(1, failures.size());
        assertNull(failures.get(0));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-9";
        answer.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        answer.errStr = "cancelled";
        entry.onResp(answer);
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        JSONObject auth = new JSONObject(results.get(0));
        assertEquals("wx-code-9", auth.getString("code"));
        assertEquals(String.valueOf(SendAuth.Resp.ErrCode.ERR_USER_CANCEL), auth.getString("wx_error_code"));
        assertEquals("cancelled", auth.getString("wx_error_msg"));
    }
}
