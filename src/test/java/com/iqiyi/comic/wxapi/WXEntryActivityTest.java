/*
 * Builds WXEntryActivity from a plain intent that WeChat never sent, then calls its onResp
 * directly with SDK response objects. open registers one LocalBroadcastManager receiver for the
 * actions a case expects, and every broadcast it hears is appended to heard. The assertions read
 * heard only after the main looper has been idled to deliver them. A sign-in response becomes one
 * broadcast carrying the code and error code. A mini-program response is read either from JSON or
 * from an app link's twice-encoded pluginParams, and only links that name qiyipay count. tearDown
 * unregisters the receiver so the next case starts with none.
 */
package com.iqiyi.comic.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's WeChat entry (declared; WeChat opens it): an intent WeChat did not send closes it; the
 * answers WeChat's SDK hands it go out as the app's local broadcasts and the screen closes.
 */
@RunWith(HostRunner.class)
public class WXEntryActivityTest {

    /**
     * Filled in delivery order; it is an instance field, so each test method starts with an empty
     * list.
     */
    private final List<Intent> heard = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent);
        }
    };

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.application).unregisterReceiver(receiver);
    }

    private WXEntryActivity open(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Registered before the activity is built, so a broadcast sent while the activity starts
        // is heard too.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.application).registerReceiver(receiver, filter);
        Intent notFromWechat = new Intent(RuntimeEnvironment.application, WXEntryActivity.class);
        return Robolectric.buildActivity(WXEntryActivity.class, notFromWechat).setup().get();
    }

    @Test
    public void signInCodeFromWechatIsBroadcastAndTheScreenCloses() {
        WXEntryActivity activity = open("IPassportAction.BroadCast.GET_WX_CODE");
        // nothing from WeChat in the intent: the screen does not stay
        assertTrue(activity.isFinishing());

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-1";
        answer.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        activity.onResp(answer);
        // Local broadcasts are delivered through the main looper, so it is idled before heard is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(1, heard.size());
        assertEquals("wx-code-1", heard.get(0).getStringExtra("code"));
        // ERR_OK is expected under wx_error_code as the string "0", not as an int extra.
        assertEquals("0", heard.get(0).getStringExtra("wx_error_code"));
    }

    @Test
    public void miniProgramPayAnswerIsReadFromJsonOrFromTheAppLink() {
        WXEntryActivity activity = open("WX_MINI_PROGRAM_CALLBACK");

        WXLaunchMiniProgram.Resp json = new WXLaunchMiniProgram.Resp();
        json.extMsg = "{\"token\":\"t1\",\"status\":\"1\",\"orderNumber\":\"o1\"}";
        activity.onResp(json);

        // an app link: the pay plugin's parameters, encoded twice, under pluginParams
        String plugin = "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\",\"biz_params\":"
                + "{\"biz_sub_id\":\"13\",\"biz_params\":\"token=t2&status=0&orderNumber=o2\"}}";
        WXLaunchMiniProgram.Resp link = new WXLaunchMiniProgram.Resp();
        // Encoded twice, so the activity has to decode both layers and then split the inner
        // biz_params query string to get token t2, status 0 and order o2.
        link.extMsg = "iqiyi://pay?pluginParams=" + Uri.encode(Uri.encode(plugin));
        activity.onResp(link);

        // another plugin's link is not a pay answer
        WXLaunchMiniProgram.Resp other = new WXLaunchMiniProgram.Resp();
        other.extMsg = "iqiyi://pay?pluginParams=" + Uri.encode(Uri.encode(plugin.replace("qiyipay", "other")));
        // The same link with biz_plugin set to other must produce no broadcast, which leaves heard
        // at two.
        activity.onResp(other);
        ShadowLooper.idleMainLooper();

        // heard follows the order of the onResp calls: the JSON answer first, the link second.
        assertEquals(2, heard.size());
        assertEquals("t1", heard.get(0).getStringExtra("token"));
        assertEquals("o1", heard.get(0).getStringExtra("orderNumber"));
        assertEquals("t2", heard.get(1).getStringExtra("token"));
        assertEquals("0", heard.get(1).getStringExtra("status"));
        assertEquals("o2", heard.get(1).getStringExtra("orderNumber"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramLinkWithoutPluginParamsClosesTheScreen() {
        WXEntryActivity activity = open("WX_MINI_PROGRAM_CALLBACK");

        WXLaunchMiniProgram.Resp link = new WXLaunchMiniProgram.Resp();
        link.extMsg = "iqiyi://pay?status=1";
        activity.onResp(link);
        ShadowLooper.idleMainLooper();

        // A link whose query has no pluginParams produces no broadcast yet still closes the
        // screen.
        assertEquals(0, heard.size());
        assertTrue(activity.isFinishing());
    }
}
