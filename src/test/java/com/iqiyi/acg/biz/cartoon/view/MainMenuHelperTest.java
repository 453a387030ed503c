/*
 * Drives the bottom tab bar that MainMenuHelper builds inside the main layout's bar container,
 * reading the tabs back as the MainMenuItemView children of the inner bar. setUp inflates the
 * layout, wraps the container in a helper, and installs a listener that logs selection changes as
 * "old>new" and repeat taps as "top type" into a shared list; then it calls init. The tests click
 * tabs or call the helper's setters, then compare the log, the selected flags, the red dots and
 * the drawable in each tab's ImageView. tearDown calls onDestroy on the helper.
 */
package com.iqiyi.acg.biz.cartoon.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.main.MainMenuItem;
import com.iqiyi.acg.biz.cartoon.main.MainMenuItemView;
import com.iqiyi.acg.runtime.skin.SkinLoadCallback;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.tracking.AppState;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The main screen's bottom bar: five tabs, one selected, red dots and the skin's tab icons. */
@RunWith(HostRunner.class)
public class MainMenuHelperTest {
    private MainMenuHelper helper;
    private LinearLayout bar;
    /**
     * The tests compare the list's toString whole, as in "[-1>3, top 3]", so the order of entries
     * matters.
     */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppState.context = context;
        AppState.appContext = context;
        // The layout is inflated with no parent and never attached to a window, so the tests act
        // on the views directly through performClick and getters.
        View root = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        RelativeLayout container = root.findViewById(R.id.main_bottom_bar_container);
        bar = container.findViewById(R.id.main_bottom_bar);
        helper = new MainMenuHelper(container);
        // Both callbacks are turned into strings in one list, so the test can check the order in
        // which they were called.
        helper.setOnSelectedChangeListener(new MainMenuHelper.OnSelectedChangeListener() {
            @Override
            public void OnSelectedChange(int oldType, int newType) {
                changes.add(oldType + ">" + newType);
            }

            @Override
            public void onMoveTop(int type) {
                changes.add("top " + type);
            }
        });
        helper.init();
    }

    @After
    public void tearDown() {
        helper.onDestroy();
    }

    @Test
    public void theBarHasFiveTabsAndATapSelectsOneAndASecondTapMovesItsPageToTheTop() {
        assertEquals(5, bar.getChildCount());
        assertEquals("首页", title(0));
        assertEquals("Discover", title(1));
        assertEquals("书架", title(2));
        assertEquals("世界", title(3));
        assertEquals("我的", title(4));

        // Index 2 is the shelf tab. The first click reports -1 as the old type, so init left no
        // tab selected, and 3 as the new type, which getSelectedTabType then reports as
        // TYPE_SHELF.
        tab(2).performClick();
        assertEquals("[-1>3]", changes.toString());
        assertEquals(MainMenuItem.TYPE_SHELF, helper.getSelectedTabType());
        assertTrue(tab(2).isSelected());
        assertFalse(tab(0).isSelected());
        // assertSame compares identity with what the MainMenuItem constants return: the animation
        // value for the selected tab and the normal icon for an unselected one.
        assertSame(MainMenuItem.SHELF.getIconAnimRes(), icon(2));
        assertSame(MainMenuItem.HOME.getIconNormal(), icon(0));

        // A second click on the tab already selected logs no change; it reaches onMoveTop and logs
        // "top 3".
        tab(2).performClick();
        assertEquals("[-1>3, top 3]", changes.toString());

        // Moving from the shelf to index 4 logs 3>5, so in this bar the tab indexes 2 and 4 carry
        // types 3 and 5.
        tab(4).performClick();
        assertEquals("[-1>3, top 3, 3>5]", changes.toString());
        assertTrue(tab(4).isSelected());
        assertFalse(tab(2).isSelected());
    }

    @Test
    public void aTabBelowZeroFallsBackToTheDiscoverTab() {
        // A negative type selects the tab at index 1, which then reports TYPE_FIND.
        helper.setSelectedItem(-1);
        assertEquals(MainMenuItem.TYPE_FIND, helper.getSelectedTabType());
        assertTrue(tab(1).isSelected());
    }

    @Test
    public void theShelfTabShowsItsRedDot() {
        // This setter moves only the shelf tab's dot; the tab at index 4 stays without one.
        helper.setBookShelfRedDotVisible(true);
        assertTrue(tab(2).isRedDotVisible());
        assertFalse(tab(4).isRedDotVisible());
        helper.setBookShelfRedDotVisible(false);
        assertFalse(tab(2).isRedDotVisible());
    }

    @Test
    public void aThemeSkinBringsItsTabIconsAndTheDefaultSkinTakesThemBack() {
        // The shelf tab is selected first, so the skin's shelf picture applies to the selected tab
        // at index 2 and the home picture to the unselected tab at index 0.
        helper.setSelectedItem(MainMenuItem.TYPE_SHELF);
        Drawable shelfSelected = new ColorDrawable(0xFF00FF00);
        Drawable homeNormal = new ColorDrawable(0xFF0000FF);
        // Two distinct ColorDrawables fill the skin's map under the keys the helper looks up, so
        // assertSame can tell the skin's pictures from the app's.
        SkinBase theme = new TestSkin(SkinType.TYPE_THEME);
        theme.drawables.put("ic_tab_shelf", shelfSelected);
        theme.drawables.put("ic_tab_home_normal", homeNormal);

        helper.apply(theme);
        assertSame(shelfSelected, icon(2));
        assertSame(homeNormal, icon(0));
        // a tab the skin has no picture for keeps the app's own
        assertSame(MainMenuItem.MINE.getIconNormal(), icon(4));

        // A default-type skin with an empty map restores the values from MainMenuItem, and the
        // theme's drawable is no longer shown.
        helper.apply(new TestSkin(SkinType.TYPE_DEFAULT));
        assertSame(MainMenuItem.SHELF.getIconAnimRes(), icon(2));
        assertFalse(shelfSelected == icon(2));
    }

    private MainMenuItemView tab(int index) {
        return (MainMenuItemView) bar.getChildAt(index);
    }

    private String title(int index) {
        return ((TextView) tab(index).findViewById(R.id.tv_menu_item_title)).getText().toString();
    }

    private Drawable icon(int index) {
        return ((ImageView) tab(index).findViewById(R.id.iv_menu_item_icon)).getDrawable();
    }

    /**
     * A minimal SkinBase. The test fills its drawables map directly, and load hands the skin
     * straight back to the callback on the calling thread.
     */
    private static class TestSkin extends SkinBase {
        TestSkin(SkinType type) {
            super(type, SkinScope.SCOPE_ALL);
        }

        @Override
        public void load(SkinLoadCallback callback) {
            callback.onSkinLoaded(this);
        }
    }
}
