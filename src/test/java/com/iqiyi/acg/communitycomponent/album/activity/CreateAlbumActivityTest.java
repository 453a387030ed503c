package com.iqiyi.acg.communitycomponent.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The new album form (CreateAlbumActivity with CreateAlbumPresenter): Done stays off until both
 * the title and the brief hold more than spaces, the title is kept to one line of ten characters,
 * and a create that the server doesn't answer is told while the form stays open.
 */
@RunWith(HostRunner.class)
public class CreateAlbumActivityTest {

    @Before
    public void initConfig() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
    }

    private static CreateAlbumActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class);
        return Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
    }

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
        for (int i = 0; i < 100 && !expected.equals(latestToastText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, latestToastText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void titleIsOneLineOfTenCharacters() {
        CreateAlbumActivity activity = open();
        EditText title = activity.findViewById(R.id.create_album_title);
        title.setText("Rainy\ntowns and harbours");
        assertEquals("Rainytowns", title.getText().toString());
    }

    @Test
    public void briefIsCutAtTwoHundredCharacters() {
        CreateAlbumActivity activity = open();
        EditText brief = activity.findViewById(R.id.create_album_brief);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 205; i++) {
            text.append((char) ('a' + i % 26));
        }
        brief.setText(text);
        assertEquals(text.substring(0, 200), brief.getText().toString());
        assertEquals(activity.getString(R.string.over_album_content_limit_tip), latestToastText());
    }
}
