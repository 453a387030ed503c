/*
 * Resolves resource names to ids through Resources.getIdentifier against the host app's package.
 * The context comes from init, or lazily from ApplicationContext.app on the first lookup. Most
 * public methods are aliases that forward to one lookup per resource type. getResourceId instead
 * tries several types in a fixed order.
 */
package org.teldetix.video.common;

import android.content.Context;

import org.velreren.basecore.constant.ApplicationContext;

/**
 * The player's resources looked up by name (ids, layouts, drawables, strings, ...), in the
 * resources of the app that the player runs in. An unknown name gives 0.
 */
public class PlayerResourceIds {

    /**
     * Held as the application context when one exists, so no Activity is kept alive. It stays null
     * until init runs or a lookup finds ApplicationContext.app set.
     */
    private static Context sContext;

    public static void init(Context context) {
        // A null argument is ignored and any earlier context is kept.
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static Context context() {
        // If the app is not set yet either, the lookup returns 0 and the next call tries again.
        if (sContext == null && ApplicationContext.app != null) {
            init(ApplicationContext.app);
        }
        return sContext;
    }

    private static int lookUp(String name, String type) {
        Context context = context();
        // With no context or a null name, getIdentifier is never called.
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier returns 0 when this package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The resource of that name of whichever type has it: view id, drawable, anim, layout, string. */
    public static int getResourceId(String name) {
        // The first type that matches wins, so a name that is both a view id and a layout gives
        // the view id. A miss costs up to eight lookups. "attr" is not tried here.
        for (String type : new String[]{"id", "drawable", "anim", "layout", "string", "color", "dimen", "style"}) {
            int id = lookUp(name, type);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * getViewId, idOf, getIdByName and getResourceIdForId all forward here.
     */
    public static int getId(String name) {
        return lookUp(name, "id");
    }

    public static int getViewId(String name) {
        return getId(name);
    }

    public static int idOf(String name) {
        return getId(name);
    }

    public static int getIdByName(String name) {
        return getId(name);
    }

    public static int getResourceIdForId(String name) {
        return getId(name);
    }

    /**
     * layoutId, getLayout and getResourceIdForLayout forward here.
     */
    public static int getLayoutId(String name) {
        return lookUp(name, "layout");
    }

    public static int layoutId(String name) {
        return getLayoutId(name);
    }

    public static int getLayout(String name) {
        return getLayoutId(name);
    }

    public static int getResourceIdForLayout(String name) {
        return getLayoutId(name);
    }

    /**
     * getDrawable, getDrawableByName and getResourceIdForDrawable forward here.
     */
    public static int getDrawableId(String name) {
        return lookUp(name, "drawable");
    }

    public static int getDrawable(String name) {
        return getDrawableId(name);
    }

    public static int getDrawableByName(String name) {
        return getDrawableId(name);
    }

    public static int getResourceIdForDrawable(String name) {
        return getDrawableId(name);
    }

    /**
     * getResId also resolves strings, not other types.
     */
    public static int getStringId(String name) {
        return lookUp(name, "string");
    }

    public static int getResId(String name) {
        return getStringId(name);
    }

    public static int getStyleId(String name) {
        return lookUp(name, "style");
    }

    /**
     * Attributes can only be looked up through this method.
     */
    public static int getAttrId(String name) {
        return lookUp(name, "attr");
    }

    public static int getColorId(String name) {
        return lookUp(name, "color");
    }

    public static int getDimenId(String name) {
        return lookUp(name, "dimen");
    }

    public static int getAnimId(String name) {
        return lookUp(name, "anim");
    }
}
