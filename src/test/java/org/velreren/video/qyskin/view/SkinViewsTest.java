/*
 * Builds skins of a chosen type from key and colour pairs with an anonymous PrioritySkin and
 * applies them to freshly made status bar and text views. It then reads back the background
 * colour, the text colour or the window's system UI flags. Colours are given as strings with or
 * without a leading '#', and both forms come out fully opaque. One test instead registers a status
 * bar with the skin manager under a page name.
 */
package org.velreren.video.qyskin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import host.HostRunner;
import org.velreren.video.qyskin.QYSkinManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The skin views of the account pages (the status bar and the title bar's texts): a theme skin
 * colours them by its keys, an operation skin by the page's prefixed keys, the default skin puts
 * back their own colours.
 */
@RunWith(HostRunner.class)
public class SkinViewsTest {

    /** A skin of the given type holding the given colours (key, colour, key, colour...). */
    private static PrioritySkin skin(SkinType type, final String... colors) {
        return new PrioritySkin(type, SkinScope.SCOPE_ALL) {
            {
                // Pairs are read two at a time, so a trailing key without a colour is dropped by
                // the i + 1 bound. Passing no colours leaves the map empty, as the default skin
                // here does.
                for (int i = 0; i + 1 < colors.length; i += 2) {
                    mColorMap.put(colors[i], colors[i + 1]);
                }
            }

            @Override
            public ColorStateList getSkinColorStateList(String key) {
                return null;
            }

            @Override
            public Drawable getSkinDrawable(String key) {
                return mDrawableMap.get(key);
            }
        };
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private static int background(SkinStatusBar bar) {
        // After apply, the background is expected to be a plain ColorDrawable; the cast fails if
        // it is anything else.
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    @Test
    public void statusBarTakesTheThemeTopBarColourAndGoesBackToWhite() {
        SkinStatusBar bar = new SkinStatusBar(context);

        bar.apply(skin(SkinType.TYPE_THEME, "topBarBgColor", "ff6600"));
        // "ff6600" has neither '#' nor alpha, yet it comes out fully opaque as 0xFFFF6600.
        assertEquals(0xFFFF6600, background(bar));

        bar.apply(skin(SkinType.TYPE_DEFAULT));
        assertEquals(Color.WHITE, background(bar));

        // a theme without a top bar colour keeps the title bar's own colour
        bar.apply(skin(SkinType.TYPE_THEME, "titleTextColor", "#000000"));
        assertEquals(Color.WHITE, background(bar));
    }

    @Test
    public void pageRegisteringItsStatusBarShowsTheNewTitleBarGradient() {
        SkinStatusBar bar = new SkinStatusBar(context);
        // With the new-UI flag set before registering, registration alone gives the bar a gradient
        // background, with no apply call.
        bar.setNeedNewUI(true);

        QYSkinManager.getInstance().register("account", bar);
        assertTrue(bar.getBackground() instanceof GradientDrawable);
        // The manager is a singleton, so the page entry is removed to keep it out of later tests.
        QYSkinManager.getInstance().unregister("account");
    }

    @Test
    public void textViewReadsOperationColoursUnderThePagePrefix() {
        SkinTextView text = new SkinTextView(context);
        text.setSkinColorKey("title");
        text.setDefaultColor(Color.GRAY);
        PrioritySkin operation = skin(SkinType.TYPE_OPERATION, "title", "#00ff00", "home_title", "#0000ff");

        // For an operation skin the view prefixes its key with the page name and '_'. Under "home"
        // it therefore finds home_title (blue) rather than the bare title (green).
        text.update("home", operation);
        assertEquals(0xFF0000FF, text.getCurrentTextColor());

        text.update("mine", operation);
        // Under "mine" no mine_title exists, and the bare title is not used as a fallback, so the
        // default gray is set.
        assertEquals(Color.GRAY, text.getCurrentTextColor());

        text.apply(skin(SkinType.TYPE_THEME, "title", "#00ff00"));
        // A theme skin reads the bare key, so the title colour the operation skin ignored now
        // applies.
        assertEquals(0xFF00FF00, text.getCurrentTextColor());
    }

    @Test
    public void themeAskingForBlackStatusTextDarkensTheStatusBarFont() {
        // A real activity is used because the status bar text flag lives on a window's decor view,
        // which an application context lacks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinStatusBar bar = new SkinStatusBar(activity);

        // blackStatusBar "1" asks for dark status bar text, which shows up as the light-status-bar
        // bit in the system UI flags.
        bar.apply(skin(SkinType.TYPE_THEME, "topBarBgColor", "ffffff", "blackStatusBar", "1"));
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
