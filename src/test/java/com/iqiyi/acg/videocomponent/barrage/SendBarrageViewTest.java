/*
 * Drives the send bar as a user would, through its input, send, colour and red buttons, and
 * records what its BarrageSendCallback receives. setUp opens the bar in state 1 before the test.
 * The test checks that blank or over-long text sends nothing, that a valid text goes out in the
 * chosen colour, and that the states run 1, 2, 3.
 */
package com.iqiyi.acg.videocomponent.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The bar a user sends a danmaku from: the text goes out in the colour chosen, at most 25
 * characters, never empty; the bar hides once it has sent.
 */
@RunWith(HostRunner.class)
public class SendBarrageViewTest {
    /**
     * Each onBarrageSend call, logged as "text colour".
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Each state reported through onStateChanged, in order.
     */
    private final List<Integer> states = new ArrayList<>();
    private SendBarrageView bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new SendBarrageView(activity);
        activity.setContentView(bar);
        bar.setIFaceSendBarrageView(new SendBarrageView.BarrageSendCallback() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }

            @Override
            public void onEvent(String block, String rseat, String r) {
            }

            @Override
            public void onBarrageSend(String barrageText, String color) {
                sent.add(barrageText + " " + color);
            }
        });
        // Opens the bar; this call is what puts the first 1 into states.
        bar.setBarrageState(1);
    }

    @Test
    public void theTextGoesOutInTheChosenColourWithinTheLimit() {
        EditText input = (EditText) bar.findViewById(R.id.tx_barrage);

        // Spaces only count as empty, so the send tap sends nothing.
        input.setText("   ");
        bar.findViewById(R.id.send).performClick();
        assertTrue("blank text is not sent", sent.isEmpty());

        input.setText("这一段弹幕的文字超过了二十五个字所以它不会被发送出去的哦");
        // The counter shows how many of the 25 characters are left; the 28-character text gives
        // "-3".
        assertEquals(String.valueOf(25 - input.getText().length()),
                ((TextView) bar.findViewById(R.id.font_count)).getText().toString());
        bar.findViewById(R.id.send).performClick();
        assertTrue("over 25 characters is not sent", sent.isEmpty());

        // The colour panel opens only through choose_color, and red is picked before the text is
        // typed and sent.
        bar.findViewById(R.id.choose_color).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.color_lay).getVisibility());
        bar.findViewById(R.id.red).performClick();
        input.setText("前方高能");
        bar.findViewById(R.id.send).performClick();

        // The colour reaches the callback as a six-digit hex string with no "#" and no alpha.
        assertEquals("[前方高能 ff3e3e]", sent.toString());
        // After a send the bar is in state 3 and its input is cleared; states shows the bar passed
        // through 2 on the way.
        assertEquals(3, bar.getBarrageState());
        assertEquals("", input.getText().toString());
        assertEquals("[1, 2, 3]", states.toString());
    }
}
