/*
 * Builds the bar in a started activity, records each listener callback in order, and drives the
 * bar through updateNum and clicks on its two buttons, which are found by id. The button texts are
 * checked after each update, and the final list shows which callback each click chose.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.widget.R;

/**
 * The bottom delete bar: the delete button counts the selection, and once every item is selected
 * its click clears instead of deleting.
 */
@RunWith(HostRunner.class)
public class BottomDeleteViewTest {

    @Test
    public void deleteCountsTheSelectionAndClearsWhenAllAreSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomDeleteView bar = new BottomDeleteView(activity);
        final List<String> clicks = new ArrayList<>();
        bar.setOnDelClickListener(new BottomDeleteView.OnDelClickListener() {
            @Override public void onDeleteClick() { clicks.add("delete"); }
            @Override public void onClearClick() { clicks.add("clear"); }
            @Override public void onSelectAllClick() { clicks.add("selectAll"); }
            @Override public void onCancelSelectAllClick() { clicks.add("cancelSelectAll"); }
        });
        Button delete = bar.findViewById(R.id.phone_menu_item_delete);
        Button select = bar.findViewById(R.id.phone_menu_item_select_all);

        // Three of five selected: the delete text carries the count in parentheses, and the select
        // button offers select-all.
        bar.updateNum(3, 5, true);
        assertEquals("删除(3)", delete.getText().toString());
        assertEquals("全选", select.getText().toString());
        // With only part selected, this click goes to onDeleteClick.
        delete.performClick();

        // All five selected: the count leaves the delete text and the select button switches to
        // its cancel label.
        bar.updateNum(5, 5, false);
        assertEquals("删除", delete.getText().toString());
        assertEquals("取消全选", select.getText().toString());
        // In the all-selected state the same delete click reaches onClearClick instead.
        delete.performClick();
        // This click reaches onCancelSelectAllClick and resets the select label.
        select.performClick();
        assertEquals("全选", select.getText().toString());

        assertEquals("[delete, clear, cancelSelectAll]", clicks.toString());
    }
}
