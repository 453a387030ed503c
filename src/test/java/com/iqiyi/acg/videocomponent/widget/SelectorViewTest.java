/*
 * Checks that SelectorView's setSelected swaps the text and colour of its tv_selector label
 * between the followed and not-followed looks.
 */
package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.iqiyi.acg.videocomponent.R;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The video page's follow toggle: followed reads grey "已关注", not followed green "关注". */
@RunWith(HostRunner.class)
public class SelectorViewTest {

    @Test
    public void followStateSwapsLabelAndColour() {
        SelectorView view = new SelectorView(RuntimeEnvironment.getApplication());
        TextView label = view.findViewById(R.id.tv_selector);

        // Selected is the followed look: grey 0xFF999999 and "已关注".
        view.setSelected(true);
        assertEquals("已关注", label.getText().toString());
        assertEquals(0xFF999999, label.getCurrentTextColor());

        // Deselecting goes back to "关注" in 0xFF1CDD74.
        view.setSelected(false);
        assertEquals("关注", label.getText().toString());
        assertEquals(0xFF1CDD74, label.getCurrentTextColor());
    }
}
