package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The subscribe button: before layout (no width to animate) the state changes at once, between the
 * normal and the subscribed labels.
 */
@RunWith(HostRunner.class)
public class SubscribeButtonTest {

    @Test
    public void stateSwitchesLabelsWithoutAnimationBeforeLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeButton button = new SubscribeButton(activity);

        button.setSubscribeState(true);
        assertEquals("已预约", button.getTxt().getText().toString());
        button.setSubscribeState(false);
        assertEquals("预约", button.getTxt().getText().toString());
    }
}
