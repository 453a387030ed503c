/*
 * Builds a CustomBottomMenu through its builder with a title, two options, row 1 preselected and a
 * click listener, then checks what it shows and what a click does. Idling the main looper finishes
 * the dialog's show. The RecyclerView is measured and laid out by hand so its rows exist as
 * children before they are read and clicked.
 */
package org.velreren.basecore.widget.bottommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import host.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.BottomMenu;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.CustomBottomMenu;
import org.velreren.widget.R;

/**
 * The bottom option menu: its rows show the options with the chosen one selected; a row's click
 * reports its position and closes the menu.
 */
@RunWith(HostRunner.class)
public class CustomBottomMenuTest {

    @Test
    public void optionsShowAndAClickReportsItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects the positions passed to the item listener, so the test can check both which row
        // was reported and that it was reported only once.
        final List<Integer> picked = new ArrayList<>();
        CustomBottomMenu menu = new CustomBottomMenu.Builder(activity)
                .setTitle("Sort by")
                .setContent(Arrays.asList(new BottomMenu("Newest"), new BottomMenu("Most read")))
                .setSelectedPosition(1)
                .setOnItemClickListener((view, position) -> picked.add(position))
                .setConfirmBtn("Cancel", null)
                .showMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShowing());

        assertEquals("Sort by", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        RecyclerView list = menu.findViewById(R.id.content_rv);
        // An exact width with an at-most height lets the list size itself to its rows; without
        // this measure and layout it would have no row views to inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        TextView first = list.getChildAt(0).findViewById(R.id.oper_name);
        TextView second = list.getChildAt(1).findViewById(R.id.oper_name);
        assertEquals("Newest", first.getText().toString());
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());

        // Clicking row 0 must report position 0 and also dismiss the menu.
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(0), picked);
        assertFalse(menu.isShowing());
    }
}
