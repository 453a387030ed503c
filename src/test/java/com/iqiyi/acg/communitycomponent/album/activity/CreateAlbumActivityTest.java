/*
 * Exercises CreateAlbumActivity's form rules and its submit path under Robolectric. Each test
 * opens a freshly set-up form through open after SignedInUser.initApp has run, then types into the
 * title and brief EditTexts. The outcome is read from the Done button's enabled state, the field
 * text, the latest toast, or the activity's finish state and result code. The last test needs a
 * strict order across two activities: the album must be created and the form finished before
 * AlbumListActivity for the same user opens, so the list request can see the new album.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;
import host.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.content.ContentServer;

/**
 * The new album form (CreateAlbumActivity with CreateAlbumPresenter): Done stays off until both
 * the title and the brief hold more than spaces, the title is kept to one line of ten characters,
 * and a create that the server doesn't answer is told while the form stays open. A signed-in
 * user's album goes to the stand-in server (feed/1.0/album/create), the form closes with it, and
 * the user's album list shows it.
 */
@RunWith(HostRunner.class)
public class CreateAlbumActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    private static CreateAlbumActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class);
        return Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
    }

    /**
     * Returns null when no toast has been shown. ShadowToast's recorded text is preferred; if
     * there is none, the text comes from the message TextView inside the toast's custom view, and
     * null is returned when that view is absent too.
     */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String shadowText = ShadowToast.getTextOfLatestToast();
        if (shadowText != null) {
            return shadowText;
        }
        if (toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(com.iqiyi.acg.runtime.R.id.message)).getText().toString();
    }

    @Test
    public void unansweredCreateIsToldAndTheFormStays() throws Exception {
        CreateAlbumActivity activity = open();
        TextView done = activity.findViewById(R.id.create_album_finish);
        EditText title = activity.findViewById(R.id.create_album_title);
        EditText brief = activity.findViewById(R.id.create_album_brief);
        // Done starts disabled on an empty form; the next steps show that a title alone, or a
        // brief of only spaces, keeps it off.
        assertFalse(done.isEnabled());

        title.setText("Rainy towns");
        assertFalse(done.isEnabled());
        brief.setText("   ");
        assertFalse(done.isEnabled());
        brief.setText("Stories set in the rain");
        assertTrue(done.isEnabled());

        done.performClick();
        // No album server answers on this machine's address: the create fails.
        String expected = activity.getString(R.string.create_album_failed);
        // Polls for the failure toast for at most 1200 rounds of 50 ms; the assertEquals after the
        // loop reports whatever toast text was seen last.
        for (int i = 0; i < 1200 && !expected.equals(latestToastText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, latestToastText());
        // A failed create must not finish the form.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void titleIsOneLineOfTenCharacters() {
        CreateAlbumActivity activity = open();
        EditText title = activity.findViewById(R.id.create_album_title);
        // The newline is dropped and the rest is cut to ten characters: "Rainy" plus "towns" is
        // exactly ten, so " and harbours" is lost.
        title.setText("Rainy\ntowns and harbours");
        assertEquals("Rainytowns", title.getText().toString());
    }

    @Test
    public void briefIsCutAtTwoHundredCharacters() {
        CreateAlbumActivity activity = open();
        EditText brief = activity.findViewById(R.id.create_album_brief);
        StringBuilder text = new StringBuilder();
        // Builds 205 characters that cycle from a to z, five past the limit.
        for (int i = 0; i < 205; i++) {
            text.append((char) ('a' + i % 26));
        }
        brief.setText(text);
        // Only the first 200 characters survive, and the over-limit tip is shown as a toast.
        assertEquals(text.substring(0, 200), brief.getText().toString());
        assertEquals(activity.getString(R.string.over_album_content_limit_tip), latestToastText());
    }

    @Test
    public void aSignedInUsersNewAlbumIsListedAsTheirs() throws Exception {
        // Signs in as 1002 before the form opens, so the create is sent for that user; the finally
        // block stops the server and signs out even when an assertion fails.
        SignedInUser user = SignedInUser.signIn("1002");
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            CreateAlbumActivity activity = open();
            ((EditText) activity.findViewById(R.id.create_album_title)).setText("Rain");
            ((EditText) activity.findViewById(R.id.create_album_brief)).setText("Stories set in the rain");
            activity.findViewById(R.id.create_album_finish).performClick();
            // Finishing marks that the create went through, and RESULT_OK is then the result the
            // form reports.
            waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class).putExtra("current_user_id", "1002");
            AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
            View rows = ((CommonPtrRecyclerView) list.findViewById(R.id.album_recycle_view)).getContentView();
            // The count must reach exactly one, and after layout the first album_title found must
            // read "Rain".
            waitFor(() -> ((RecyclerView) rows).getAdapter().getItemCount() == 1);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            assertEquals("Rain", ((TextView) rows.findViewById(R.id.album_title)).getText().toString());
        } finally {
            server.stop();
            user.signOut();
        }
    }
}
