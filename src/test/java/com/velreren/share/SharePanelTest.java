/*
 * Tests ShareModule.showDialog end to end under Robolectric. Each test builds ShareParams through
 * share(), shows them, and then idles the main looper so the posted dialog work runs. The test
 * finds the panel through ShadowDialog and drives its grid or cancel button. The listeners write
 * into the test's fields: results as "result/platform", the clicked platform names, and a count of
 * dismissals. The assertions read those fields and the clipboard.
 */
package com.velreren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;

/**
 * The share module's panel (ShareModule.showDialog, as the share SDK is called): the channels the
 * share asks for, offered as the device allows, and a tapped channel shared through its platform.
 */
@RunWith(HostRunner.class)
public class SharePanelTest {
    /**
     * Used both as the context for the share and to look up the clipboard service.
     */
    private Activity activity;
    /**
     * JUnit creates a new test instance for each test, so these lists start empty and dismissed
     * starts at zero.
     */
    private final List<String> results = new ArrayList<>();
    private final List<String> clicked = new ArrayList<>();
    private int dismissed;

    @Before
    public void setUp() {
        // The context is bound before the activity is built, so the share code finds it in place.
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Common share settings. The platforms are given in panel order, and every listener records
     * into the fields above.
     */
    private ShareParams.Builder share(String... platforms) {
        return new ShareParams.Builder()
                .title("A comic")
                .description("Read it with me")
                .url("http://localhost/comic/1")
                .shareType("webpage")
                .orderPlatfroms(platforms)
                .shareResultListener((result, platform) -> results.add(result + "/" + platform))
                .shareItemClickListener(platform -> clicked.add(platform))
                .dismissListener(() -> dismissed++);
    }

    /**
     * Inflates each adapter item (with no recycled view) and reads its share_item_text label,
     * giving the panel's titles in order.
     */
    private static List<String> titles(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            titles.add(((TextView) item.findViewById(R.id.share_item_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void copyLinkFromThePanelCopiesTheSharedPage() {
        ShareModule.showDialog(activity, share("wechat", "copylink").build());
        // Runs the work that showDialog posted to the main looper, so the dialog is shown before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.gv_share);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("[WeChat, Copy link]", titles(grid).toString());
        // Two offered channels give two grid columns.
        assertEquals(2, grid.getNumColumns());

        // Position 1 is the second title, "Copy link".
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("[link]", clicked.toString());
        assertEquals(1, dismissed);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the shared url with p1 and social_platform=link added. The click
        // listener reported "link", while the result reports "copylink".
        assertEquals("http://localhost/comic/1?p1=2_22_222&social_platform=link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[success/copylink]", results.toString());
    }

    @Test
    public void cancelClosesThePanelWithoutSharing() {
        ShareModule.showDialog(activity, share("wechat", "wechat_pyq", "copylink").build());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[WeChat, Moments, Copy link]", titles((GridView) dialog.findViewById(R.id.gv_share)).toString());

        // Cancel should close the panel and fire the dismiss listener once, without running any
        // share.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed);
        assertTrue(clicked.isEmpty());
        assertTrue(results.isEmpty());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(clipboard.getPrimaryClip());
    }

    @Test
    public void aShareNamingItsPlatformGoesThereWithoutThePanel() {
        // No panel order is given, but a single platform is named with platfrom, so the share goes
        // straight to copylink.
        ShareModule.showDialog(activity, share().platfrom("copylink").build());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accepts either no dialog at all or one that is not showing.
        assertTrue(dialog == null || !dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/comic/1?p1=2_22_222&social_platform=link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[success/copylink]", results.toString());
    }
}
