/*
 * Calls SetMenuHandler.handle directly, with the activity, a BridgeWebView and a callback that
 * records each JSON reply in answers in the order sent. setUp gives the activity only a hidden
 * "more" button with the id lin_action_more; the handler shows that button, and clicking it opens
 * the menu. The menu is the shared PopMenuMore singleton, so its items last across handler calls.
 * A refused call leaves the menu empty.
 */
package com.sylara.dxmpay.miniapp.handler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sylara.dxmpay.R;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebView;
import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;
import host.HostRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A wallet mini-app page sets the title bar's "more" menu through setMenu and hears which item is tapped. */
@RunWith(HostRunner.class)
public class SetMenuHandlerTest {

    private Activity activity;
    private LinearLayout moreButton;
    private BridgeWebView webView;
    private final List<String> answers = new ArrayList<>();
    /**
     * Collects every reply in order: first the handler's ok, then any tap result.
     */
    private final CallBackFunction page = new CallBackFunction() {
        @Override
        public void onCallBack(String data) {
            answers.add(data);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout bar = new LinearLayout(activity);
        moreButton = new LinearLayout(activity);
        moreButton.setId(R.id.lin_action_more);
        // Starts hidden, so an accepted menu is seen to make it visible.
        moreButton.setVisibility(View.GONE);
        bar.addView(moreButton);
        activity.setContentView(bar);
        webView = new BridgeWebView(activity);
    }

    @Test
    public void theMenuShowsTheFirstThreeItemsAndAnswersTheTappedOnesIndex() throws Exception {
        // Blank, whitespace-only and null entries are dropped. Of the four that remain, only the
        // first three are kept.
        new SetMenuHandler().handle(activity, null, webView, "setMenu",
                "{\"itemList\":[\"刷新\",\" \",null,\"分享\",\"帮助\",\"关于\"]}", page);

        JSONObject ok = new JSONObject(answers.get(0));
        assertEquals(0, ok.getInt("code"));
        assertEquals("ok", ok.getString("msg"));
        assertEquals(View.VISIBLE, moreButton.getVisibility());
        // The handler fills the shared singleton instead of returning a menu, so the test reads
        // the items from there.
        PopMenuMore menu = PopMenuMore.SingletonHolder.INSTANCE;
        assertEquals(Arrays.asList("刷新", "分享", "帮助"), menu.getItems());

        // Idling the main looper after the click runs any work the click posted before isShowing
        // is checked.
        moreButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShowing());
        // Index 1 in the layout is 分享, because the dropped entries leave no gaps.
        TextView share = (TextView) menu.getItemsLayout().getChildAt(1);
        assertEquals("分享", share.getText().toString());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(menu.isShowing());
        // The tap closes the menu and sends a second reply. Its content.tapIndex is the position
        // among the kept items: 1 here, not 3 as in the sent list.
        assertEquals(2, answers.size());
        JSONObject tap = new JSONObject(answers.get(1));
        assertEquals(0, tap.getInt("code"));
        assertEquals(1, tap.getJSONObject("content").getInt("tapIndex"));
    }

    @Test
    public void aBadItemOrNoItemsIsRefusedAndLeavesTheMenuEmpty() throws Exception {
        // A good list first fills the menu, so the later refusals are seen to empty it.
        new SetMenuHandler().handle(activity, null, webView, "setMenu", "{\"itemList\":[\"刷新\",\"分享\"]}", page);
        assertEquals(2, PopMenuMore.SingletonHolder.INSTANCE.getItems().size());

        // An item with markup, an empty list, a missing list and text that is not JSON each answer
        // 10002.
        new SetMenuHandler().handle(activity, null, webView, "setMenu", "{\"itemList\":[\"刷新\",\"<a>\"]}", page);
        new SetMenuHandler().handle(activity, null, webView, "setMenu", "{\"itemList\":[]}", page);
        new SetMenuHandler().handle(activity, null, webView, "setMenu", "{}", page);
        new SetMenuHandler().handle(activity, null, webView, "setMenu", "not json", page);

        // answers[0] is the first call's ok; indices 1 to 4 are the four refusals.
        for (int i = 1; i <= 4; i++) {
            assertEquals(10002, new JSONObject(answers.get(i)).getInt("code"));
        }
        assertTrue(PopMenuMore.SingletonHolder.INSTANCE.getItems().isEmpty());
        // With no items, clicking the button shows no menu.
        moreButton.performClick();
        assertFalse(PopMenuMore.SingletonHolder.INSTANCE.isShowing());
    }

    @Test
    public void anItemListThatIsNotAnArrayIsRefused() throws Exception {
        // A string in place of the array is refused too.
        new SetMenuHandler().handle(activity, null, webView, "setMenu", "{\"itemList\":\"刷新\"}", page);
        assertEquals(10002, new JSONObject(answers.get(0)).getInt("code"));
    }
}
