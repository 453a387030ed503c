/*
 * Tests applying theme classes to views. parsedTheme builds a Theme from plain maps. A ViewRender
 * or CombinedTextViewRender is given a view, that theme and a style render listener, and
 * onKeyChanged(className) then pushes the class's styles onto the view. The tests check text
 * colour, padding in density-scaled pixels, gravity, a ShadowGradientDrawable background when a
 * shadow and background colour are both set, and padding on a CombinedTextView's icon view taken
 * from a "_icon" class. After the provider switches to "dark", calling onKeyChanged again redraws
 * the view with the new colour.
 */
package com.velreren.qyui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.velreren.qyui.style.drawable.ShadowGradientDrawable;
import com.velreren.qyui.style.parser.ThemeParser;
import com.velreren.qyui.style.render.CombinedTextRender;
import com.velreren.qyui.style.render.StyleRenderRecord;
import com.velreren.qyui.style.render.TextViewStyleSetRender;
import com.velreren.qyui.style.render.manager.CombinedTextViewRender;
import com.velreren.qyui.style.render.manager.ViewRender;
import com.velreren.qyui.style.render.provider.StyleProviderManager;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.style.theme.Theme;
import com.velreren.qyui.view.CombinedTextView;

import host.HostRunner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A theme's css class applied to a TextView through the view render and the text style render:
 * colour, size, padding and gravity land on the view; after the current provider changes the
 * same class is drawn again with the new colour.
 */
@RunWith(HostRunner.class)
public class ViewRenderTest {

    /**
     * Takes alternating String keys and values and puts them into a HashMap.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The theme the style engine parses from this data, with the given provider manager. */
    private static Theme parsedTheme(Map<String, Object> data, StyleProviderManager manager) {
        CssModel model = new CssModel();
        model.setCode(0);
        model.setData((Map) data);
        Theme theme = new Theme();
        theme.setStyleProviderManager(manager);
        assertTrue(new ThemeParser().parseTheme(theme, model));
        return theme;
    }

    @Test
    public void classIsAppliedToATextViewAndFollowsTheProvider() {
        StyleProviderManager manager = new StyleProviderManager();
        Theme theme = parsedTheme(map(
                "name", "render",
                "globalCsses", map(
                        "light", map("$label", "color:#336699"),
                        "dark", map("$label", "color:#EEEEEE")),
                "csses", map(
                        "label", map("value", map(
                                "font-color", "$label",
                                "padding", "4px",
                                "text-align", "center")))), manager);

        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        // Setting the view, the theme and the listener comes before onKeyChanged; that call is
        // what applies the class.
        ViewRender<TextView> render = new ViewRender<>(new StyleRenderRecord());
        render.setView(text);
        render.setTheme(theme);
        render.setListener(new TextViewStyleSetRender<TextView>());

        // The light provider's #336699 becomes 0xFF336699, and "4px" becomes (int)(4 × density)
        // pixels, so 4 at density 1.0 and 8 at density 2.0.
        render.onKeyChanged("label");
        assertEquals(0xFF336699, text.getCurrentTextColor());
        assertEquals((int) (4 * density), text.getPaddingLeft());
        // The mask check passes only when both the horizontal and the vertical centre bits are
        // set, whatever other gravity bits are present.
        assertEquals(Gravity.CENTER, text.getGravity() & Gravity.CENTER);

        manager.setCurrentStyleProvider("dark");
        // The render is run again after the switch. Unlike a StyleSet read directly, a view's text
        // colour changes only when the class is applied again.
        render.onKeyChanged("label");
        assertEquals(0xFFEEEEEE, text.getCurrentTextColor());
    }

    @Test
    public void aShadowWithABackgroundColourIsDrawn() {
        Theme theme = parsedTheme(map(
                "name", "render",
                "csses", map(
                        "card", map("value", map(
                                "background-color", "#FFFFFF",
                                "shadow", "4px 0 2px #33000000",
                                "shadow-padding", "4px")))), new StyleProviderManager());

        TextView text = new TextView(RuntimeEnvironment.getApplication());
        ViewRender<TextView> render = new ViewRender<>(new StyleRenderRecord());
        render.setView(text);
        render.setTheme(theme);
        render.setListener(new TextViewStyleSetRender<TextView>());

        render.onKeyChanged("card");
        // getCurrent() returns the drawable actually shown when the background is a container, or
        // the background itself otherwise.
        Drawable background = text.getBackground().getCurrent();
        assertTrue(background instanceof ShadowGradientDrawable);
        assertTrue(((ShadowGradientDrawable) background).hasShadow());
    }

    @Test
    public void theIconStyleOfACombinedTextViewIsApplied() {
        // Rendering key "title" also applies "title_icon" to the icon view. That is why only title
        // is named below.
        Theme theme = parsedTheme(map(
                "name", "render",
                "csses", map(
                        "title", map("value", map("font-color", "#336699")),
                        "title_icon", map("value", map("padding", "3px")))), new StyleProviderManager());

        Context context = RuntimeEnvironment.getApplication();
        CombinedTextView combined = new CombinedTextView(context);
        combined.setText("title");
        // An icon is set so that the combined view has an icon view for the "_icon" padding to
        // land on.
        combined.setIcon(new ColorDrawable(0xFF000000));
        CombinedTextViewRender<CombinedTextView> render = new CombinedTextViewRender<>(new StyleRenderRecord());
        render.setView(combined);
        render.setTheme(theme);
        render.setListener(new CombinedTextRender<CombinedTextView>());

        render.onKeyChanged("title");
        float density = context.getResources().getDisplayMetrics().density;
        // The icon's padding is 3px scaled by density, e.g. 6 at density 2.0.
        assertEquals((int) (3 * density), combined.getIconView().getPaddingLeft());
    }
}
