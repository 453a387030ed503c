/*
 * A ModuleMarker built from two optional listeners, a common one and a custom one.
 */
package app.bridge.model;

import android.support.annotation.Nullable;

/**
 * MODULE模块封装类
 */
public class ModuleWrapper implements ModuleMarker{

    public ModuleWrapper(@Nullable ModuleListener commonListener, @Nullable ModuleListener customListener) {

    }
}
