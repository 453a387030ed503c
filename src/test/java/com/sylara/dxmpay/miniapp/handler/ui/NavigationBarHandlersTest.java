/*
 * Drives three title-bar handlers through BridgeWebViewClient as a page would. call() builds one
 * message, sends the queue-signal URL and then the fetch-queue URL carrying that message, and
 * reads the newest entry from getStartupMessage. setUp registers the handlers in BridgeCenter
 * before anything else and builds a bar whose children carry the ids the handlers act on. It then
 * loads a localhost page into the BridgeWebView the client wraps. Replies are JSON with code and
 * msg: 0 and "ok" on success, 10002 when the data is refused, and a refused call leaves the bar as
 * it was.
 */
package com.sylara.dxmpay.miniapp.handler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sylara.dxmpay.R;
import com.sylara.dxmpay.miniapp.webcore.BridgeCenter;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebView;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebViewClient;
import com.sylara.dxmpay.miniapp.webcore.Message;
import host.HostRunner;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A wallet mini-app page styles its title bar through the bridge: it signals a queued message
 * (dxmminiapp://), hands the queue back (dxmminiapp://return/_fetchQueue/...), the bridge runs the
 * registered handler and queues the reply under the page's callback id until the page has loaded.
 * The wallet container that registers the handlers is not in the tree, so the test registers them
 * under their names as it would.
 */
@RunWith(HostRunner.class)
public class NavigationBarHandlersTest {

    private Activity activity;
    private RelativeLayout bar;
    private TextView title;
    private ProgressBar loading;
    private BridgeWebView webView;
    private BridgeWebViewClient client;
    /**
     * Counts calls so each message gets a new callback id, cb_1, cb_2 and so on; call() checks
     * that the reply carries the same id.
     */
    private int calls;

    @Before
    public void setUp() {
        // Registration is static on BridgeCenter and happens before the first call(), so the
        // handler names in the messages resolve.
        BridgeCenter.registerHandler("setNavigationBarTitle", new SetNavigationBarTitleHandler());
        BridgeCenter.registerHandler("setNavigationBarColor", new SetNavigationBarColorHandler());
        BridgeCenter.registerHandler("showNavigationBarLoading", new ShowNavigationBarLoadingHandler());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new RelativeLayout(activity);
        // The bar and its children carry the ids the handlers act on; the icons are plain
        // ImageViews with only their ids set.
        bar.setId(R.id.rl_navigation_bar);
        title = new TextView(activity);
        title.setId(R.id.tv_bar_title);
        // The last test checks that the title is still "Wallet" after a page from another host
        // sends its message.
        title.setText("Wallet");
        bar.addView(title);
        int[] icons = {R.id.iv_action_left, R.id.iv_action_more, R.id.iv_action_close};
        for (int id : icons) {
            ImageView icon = new ImageView(activity);
            icon.setId(id);
            bar.addView(icon);
        }
        loading = new ProgressBar(activity);
        loading.setId(R.id.pb_navigation_bar);
        // Starts hidden, so showNavigationBarLoading has a visible change to prove.
        loading.setVisibility(View.GONE);
        bar.addView(loading);
        // Makes the bar the activity's content, where the handlers find these views by id.
        activity.setContentView(bar);

        webView = new BridgeWebView(activity);
        client = new BridgeWebViewClient(webView);
        // A localhost page lets call() run handlers; the last test loads a page from another host,
        // and then nothing runs.
        webView.loadUrl("http://localhost/wallet/index.html");
    }

    /** The page calls handler with data; answers the reply the bridge queued for the page. */
    private JSONObject call(String handler, String data) throws Exception {
        // The message has the shape the fetch-queue URL carries: the handler name, a new callback
        // id, and the data as a string rather than a nested object.
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("callbackId", "cb_" + (++calls));
        message.put("data", data);
        // The client must take over both URLs and answer true. The first URL only signals; the
        // second appends a JSON array holding this one message to the path.
        assertTrue(client.shouldOverrideUrlLoading(webView, "dxmminiapp://__QUEUE_MESSAGE__/"));
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "dxmminiapp://return/_fetchQueue/" + new JSONArray().put(message)));
        // The page has not finished loading, so the reply waits in the startup list instead of
        // reaching the page, and the newest entry belongs to this call.
        List<Message> replies = webView.getStartupMessage();
        Message reply = replies.get(replies.size() - 1);
        assertEquals("cb_" + calls, reply.getResponseId());
        return new JSONObject(reply.getResponseData());
    }

    @Test
    public void thePageSetsTheTitleAndAnEmptyTitleIsRefused() throws Exception {
        JSONObject ok = call("setNavigationBarTitle", "{\"title\":\"Small change\"}");
        assertEquals(0, ok.getInt("code"));
        assertEquals("ok", ok.getString("msg"));
        assertEquals("Small change", title.getText().toString());

        // An empty title, a missing title and data that is not JSON each get 10002, and the title
        // keeps the last accepted value.
        assertEquals(10002, call("setNavigationBarTitle", "{\"title\":\"\"}").getInt("code"));
        assertEquals(10002, call("setNavigationBarTitle", "{}").getInt("code"));
        assertEquals(10002, call("setNavigationBarTitle", "not json").getInt("code"));
        assertEquals("Small change", title.getText().toString());
    }

    @Test
    public void aTitleWithAPercentSignIsSet() throws Exception {
        // A "%" in the title reaches the TextView unchanged and the call still answers 0.
        assertEquals(0, call("setNavigationBarTitle", "{\"title\":\"Save 50%\"}").getInt("code"));
        assertEquals("Save 50%", title.getText().toString());
    }

    @Test
    public void thePageColoursTheBarAndTheStatusBarWithWhiteOrBlackText() throws Exception {
        // White text on a dark background: the bar and the status bar take the background with
        // full alpha, 0xff1a2b3c, and the title turns white.
        assertEquals(0, call("setNavigationBarColor",
                "{\"frontColor\":\"#ffffff\",\"backgroundColor\":\"#1a2b3c\"}").getInt("code"));
        assertEquals(0xff1a2b3c, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(0xffffffff, title.getCurrentTextColor());
        assertEquals(0xff1a2b3c, activity.getWindow().getStatusBarColor());

        // White on white: the text turns dark so it stays readable, the status bar plain white.
        assertEquals(0, call("setNavigationBarColor",
                "{\"frontColor\":\"#FFFFFF\",\"backgroundColor\":\"#ffffff\"}").getInt("code"));
        // "#FFFFFF" in upper case is accepted like "#ffffff". The title becomes opaque black,
        // 0xff000000, and the status bar opaque white.
        assertEquals(0xff000000, title.getCurrentTextColor());
        assertEquals(0xffffffff, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void aFrontColourOtherThanWhiteOrBlackOrABadBackgroundIsRefused() throws Exception {
        // Only white or black is accepted as front colour, and the background must be present and
        // parse as a colour; each case here answers 10002.
        assertEquals(10002, call("setNavigationBarColor",
                "{\"frontColor\":\"#ff0000\",\"backgroundColor\":\"#1a2b3c\"}").getInt("code"));
        assertEquals(10002, call("setNavigationBarColor",
                "{\"frontColor\":\"#000000\",\"backgroundColor\":\"blue\"}").getInt("code"));
        assertEquals(10002, call("setNavigationBarColor", "{\"frontColor\":\"#000000\"}").getInt("code"));
        // None of the refused calls set a background, so the bar still has none.
        assertNull(bar.getBackground());
    }

    @Test
    public void thePageShowsTheLoadingSpinner() throws Exception {
        // Empty data is enough to show the spinner.
        assertEquals(0, call("showNavigationBarLoading", "{}").getInt("code"));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void aPageFromAnUntrustedHostRunsNoHandler() throws Exception {
        // After a page from another host loads, its queued message runs no handler and no reply is
        // queued for it.
        webView.loadUrl("http://pay.example.org/index.html");
        JSONObject message = new JSONObject();
        message.put("handlerName", "setNavigationBarTitle");
        message.put("callbackId", "cb_x");
        message.put("data", "{\"title\":\"Phished\"}");
        // The answers of shouldOverrideUrlLoading are not checked here, only that nothing changes.
        client.shouldOverrideUrlLoading(webView, "dxmminiapp://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(webView, "dxmminiapp://return/_fetchQueue/" + new JSONArray().put(message));
        assertEquals("Wallet", title.getText().toString());
        assertTrue(webView.getStartupMessage().isEmpty());
    }
}
