/*
 * The test builds the layout from an attribute set whose insertIndex is 1 and gives it two
 * children: a container holding two views, and a view to be moved. An offset of 1.5 moves the
 * second child into the container. With index 1 the container's children become first view, moved
 * view, second view, and the moved view's width becomes the screen width. An offset of 0.6 puts it
 * back as the layout's second child, and the container returns to two children.
 */
package com.velreren.mixui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The split-screen layout: on a screen wider than tall its second child moves into the first
 * (at insertIndex, full screen width); back at or under 1:1 it returns.
 */
@RunWith(HostRunner.class)
public class UniversalLinearLayoutTest {

    @Test
    public void wideScreenMovesTheSecondChildIntoTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.velreren.mixui.api.R.attr.insertIndex, "1").build();
        UniversalLinearLayout layout = new UniversalLinearLayout(activity, attrs);
        LinearLayout container = new LinearLayout(activity);
        container.addView(new View(activity));
        container.addView(new View(activity));
        View moved = new View(activity);
        layout.addView(container, new LinearLayout.LayoutParams(100, 100));
        layout.addView(moved, new LinearLayout.LayoutParams(100, 100));

        // Any offset above 1 counts as wider than tall; the test passes 1.5 directly instead of
        // resizing a window.
        layout.onSlideOffset(1.5f);
        assertEquals(1, layout.getChildCount());
        assertSame(moved, container.getChildAt(1));
        // The moved view's width is set to the display's pixel width, replacing the 100 it was
        // added with.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, moved.getLayoutParams().width);

        layout.onSlideOffset(0.6f);
        assertEquals(2, layout.getChildCount());
        assertSame(moved, layout.getChildAt(1));
        assertEquals(2, container.getChildCount());
    }
}
