/*
 * Opens VolumePopup and BrightnessPopup over an anchor in a plain activity and feeds them vertical
 * offsets in pixels. The volume test first sets the music stream to 5, then checks the audio
 * stream, the progress bar and the icon after each offset. The brightness test starts the window
 * at 100/255 and checks the bar and the window's screenBrightness. screenHeight, read from the
 * display metrics, is the scale that both popups measure offsets against.
 */
package com.iqiyi.acg.videoview.playerpresenter.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videocomponent.R;
import host.HostRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.common.PlayerResourceIds;

/** The player's swipe overlays: a vertical swipe moves the volume or the window brightness from where it stood at show. */
@RunWith(HostRunner.class)
public class GesturePopupTest {

    private Activity activity;
    private FrameLayout anchor;
    /**
     * Display height in pixels; a swipe of the full height spans the whole scale.
     */
    private int screenHeight;

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        PlayerResourceIds.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    @Test
    public void swipeMovesTheMusicVolumeFromItsValueAtShow() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Set before the popup is created so that show() reads 5 as the starting value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VolumePopup popup = new VolumePopup(activity, anchor);
        popup.show();
        ProgressBar bar = popup.getContentView().findViewById(R.id.gesture_volume_progress);
        ImageView icon = popup.getContentView().findViewById(R.id.gesture_volume_img);
        assertEquals(max, bar.getMax());
        assertEquals(5, bar.getProgress());

        // a fifth of the screen is a fifth of the steps, counted from the volume at show
        popup.adjustVolume(screenHeight / 5f);
        // max / 5 uses integer division; with a maximum of 15, the expected volume is 5 + 3 = 8.
        int expected = 5 + max / 5;
        assertEquals(expected, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(expected, bar.getProgress());
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_sound, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // a whole screen down mutes: the bar stops at zero and shows the muted icon
        popup.adjustVolume(-screenHeight);
        // 5 minus the full scale falls below zero and is clamped to 0.
        assertEquals(0, bar.getProgress());
        assertEquals(R.drawable.ic_sound_close, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void swipeSetsTheWindowBrightnessClampedToTheScale() {
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 100/255 of full brightness, so the popup's 0 to 255 bar should start at 100.
        lp.screenBrightness = 100 / 255f;
        activity.getWindow().setAttributes(lp);
        BrightnessPopup popup = new BrightnessPopup(activity, anchor);
        popup.show();
        ProgressBar bar = popup.getContentView().findViewById(R.id.gesture_bright_progress);
        assertEquals(255, bar.getMax());
        assertEquals(100, bar.getProgress());

        popup.adjustBrightness(screenHeight / 5f);
        // A fifth of the screen is a fifth of 255, which is 51, so the bar reads 100 + 51 = 151
        // and the window gets 151/255.
        assertEquals(151, bar.getProgress());
        assertEquals(151 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // past the top of the scale it stays at full
        popup.adjustBrightness(screenHeight * 2f);
        // 100 + 2 × 255 = 610 is clamped to 255, which is brightness 1.
        assertEquals(255, bar.getProgress());
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
