/*
 * Checks PopupOverView rows and showing. The factory's name constant must give the
 * PopupViewPopOver1 subclass, rows added with addItem are kept in getItemLayouts, and a row's
 * click runs its listener and hides its bubble_view dot. A second test shows the popup with a mask
 * and dismisses it, then shows and dismisses it without one, and checks that the second dismiss
 * still detaches the content view.
 */
package org.velreren.basecore.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.basecore.widget.popupwindow.component.PopupOverFactory;
import org.velreren.basecore.widget.popupwindow.component.PopupOverView;
import org.velreren.basecore.widget.popupwindow.component.PopupViewPopOver1;
import org.velreren.widget.R;

/**
 * The pop-over menu: the factory picks the styled pop-over by name; a row's click reaches its
 * listener and clears the row's red dot; selection reaches the row's icon and text.
 */
@RunWith(HostRunner.class)
public class PopupOverViewTest {

    @Test
    public void rowsClickAndSelect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupOverView popup = PopupOverFactory.getQYPopWindow(activity, PopupOverFactory.BASE_VIEW_POPOVER_1);
        assertTrue(popup instanceof PopupViewPopOver1);

        final int[] clicks = {0};
        View row = popup.addItem(android.R.drawable.ic_menu_share, "Share", v -> clicks[0]++);
        // A row with a null listener can still be added, and it counts among the item layouts.
        popup.addItem(android.R.drawable.ic_menu_delete, "Delete", null);
        assertEquals(2, popup.getItemLayouts().size());

        View dot = row.findViewById(R.id.bubble_view);
        // The dot is made visible by hand so the click can be seen to hide it.
        dot.setVisibility(View.VISIBLE);
        row.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(View.GONE, dot.getVisibility());

        popup.setSelected(1, true);
        LinearLayout second = popup.getItemLayouts().get(1);
        assertTrue(second.isSelected());
        // Selecting a row marks both the row layout and its first child as selected.
        assertTrue(second.getChildAt(0).isSelected());
        // out of range: nothing changes
        popup.setSelected(5, true);
        assertFalse(popup.getItemLayouts().get(0).isSelected());
    }

    @Test
    public void aPopupShownWithoutTheMaskAfterOneWithItDismissesCleanly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        PopupOverView popup = new PopupOverView(activity);
        popup.addItem(android.R.drawable.ic_menu_share, "Share", null);

        // The mask setting applies per show: the first show and dismiss use it, the second does
        // not.
        popup.setNeedMask(true);
        popup.showAsDropDown(anchor);
        popup.dismiss();
        popup.setNeedMask(false);
        popup.showAsDropDown(anchor);
        // the mask was taken down with the first popup: this dismiss leaves it alone
        popup.dismiss();
        assertFalse(popup.getContentView().isAttachedToWindow());
    }
}
