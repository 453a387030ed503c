package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The plugin framework's by-name resource lookup for one package: a view that runs inside a plugin
 * asks for the host's ids by name, in the host's resource table. Unknown names throw
 * Resources.NotFoundException, which the callers catch to fall back to their own value.
 */
public class ResourcesToolForPlugin {
    private final Resources mResources;
    private final String mPackageName;

    public ResourcesToolForPlugin(Context context) {
        this(context.getResources(), context.getPackageName());
    }

    public ResourcesToolForPlugin(Resources resources, String packageName) {
        mResources = resources;
        mPackageName = packageName;
    }

    public int getResourceIdForString(String name) {
        return getResourceId(name, "string");
    }

    public int getResourceIdForID(String name) {
        return getResourceId(name, "id");
    }

    private int getResourceId(String name, String type) {
        int id = mResources.getIdentifier(name, type, mPackageName);
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name + " in " + mPackageName);
        }
        return id;
    }
}
