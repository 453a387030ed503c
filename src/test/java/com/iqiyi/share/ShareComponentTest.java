/*
 * Opens the share sheet through a March request on a bare FragmentActivity and finds the sheet by
 * its fragment tag. It lays the sheet's grid out to read the entry labels and taps copy link. It
 * then follows the activity intent the share module started into SharePanelActivity and checks the
 * clipboard, the toast and that the panel finishes. A second test calls
 * ShareUtils.buildShareParams directly for a video post that has no video details.
 */
package com.iqiyi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.share.share.AcgCommonShareDialog;
import com.velreren.share.helper.SharePanelActivity;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;

/**
 * The share component as the app calls it (March "ShareComponent",
 * ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN): the community's share sheet lists its entries;
 * a tapped platform goes to the share module, whose panel screen shares through it.
 */
@RunWith(HostRunner.class)
public class ShareComponentTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Each test binds the application to the app-wide holders and initialises March before the
        // activity exists and before any request is made.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        MarchManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * The optional extraItem adds one entry after the platforms. Idling the main looper lets the
     * dialog's fragment transaction commit, so the tag lookup finds it.
     */
    private AcgCommonShareDialog openSheet(CommonShareBean bean, String extraItem) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", activity,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
        if (extraItem != null) {
            builder.putString("EXTRA_APPEND_SHARE_ITEM", extraItem);
        }
        builder.build().execute();
        ShadowLooper.idleMainLooper();
        AcgCommonShareDialog sheet = (AcgCommonShareDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("AcgCommonShareDialog");
        assertNotNull(sheet);
        return sheet;
    }

    private static RecyclerView grid(AcgCommonShareDialog sheet) {
        RecyclerView grid = sheet.getView().findViewById(R.id.acg_common_share_dialog_content_recycler_view);
        // A RecyclerView creates its child views only when laid out, so without these two calls
        // getChildCount is 0 and names() returns an empty list.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        return grid;
    }

    /**
     * Reads each laid-out child's label in display order, so it lists only the entries that fit in
     * the 1080×400 box.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.share_content_desc)).getText().toString());
        }
        return names;
    }

    @Test
    public void copyLinkFromTheSheetIsSharedThroughTheShareModule() {
        List<String> tapped = new ArrayList<>();
        // The report and delete callbacks add marked strings, so any unexpected callback shows up
        // in the asserted list.
        CommonShareBean bean = new CommonShareBean("A topic", "Come and talk", "http://localhost/topic/7", null, null,
                new CommonShareBean.OnShareItemClickListener() {
                    @Override
                    public void onSharePlatformClick(String platform) {
                        tapped.add(platform);
                    }

                    @Override
                    public void onReportClick() {
                        tapped.add("report!");
                    }

                    @Override
                    public void onDeleteClick() {
                        tapped.add("delete!");
                    }
                });
        // "report" appends the sixth entry, Report, after the five platform entries.
        AcgCommonShareDialog sheet = openSheet(bean, "report");
        RecyclerView grid = grid(sheet);
        assertEquals("[WeChat, Moments, QQ, Qzone, Copy link, Report]", names(grid).toString());

        // Child 4 is Copy link in the order asserted above. Its tap should reach the listener as
        // "copylink" and dismiss the sheet.
        grid.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[copylink]", tapped.toString());
        // Once dismissed, the fragment may have no dialog at all, so null counts as closed.
        assertTrue(sheet.getDialog() == null || !sheet.getDialog().isShowing());

        // Not called from a screen (the app's context), the share module opens its panel screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SharePanelActivity.class.getName(), intent.getComponent().getClassName());
        // Building the panel with the captured intent is what runs the share. The clipboard then
        // holds the topic URL with two query parameters appended.
        ActivityController<SharePanelActivity> panel = Robolectric.buildActivity(SharePanelActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/topic/7?p1=2_22_222&social_platform=link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast's text is read through the toast library's own message view id.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals("Copied", toast.getText().toString());
        assertTrue(panel.get().isFinishing());
    }

    /** A video post whose video details did not come with it shares its post link. */
    @Test
    public void aVideoPostWithoutItsVideoDetailsSharesThePostLink() {
        // A video-type feed with only its id set has no video details. For copylink, this yields
        // the community trends URL carrying feedId=5.
        FeedModel feed = new FeedModel();
        feed.feedId = 5;
        feed.setContentType(FeedModel.FEED_TYPE_VIDEO);
        ShareParams params = ShareUtils.buildShareParams("copylink", new CommonShareBean(feed, null, null));
        assertEquals("https://manhua.iqiyi.com/pure-comic/community/trends?feedId=5", params.getUrl());
    }
}
