/*
 * Translates a class name read back from a cache into a class name that can be loaded now, so that
 * an interrupted download or install can be rebuilt. A fixed table maps each legacy name to a
 * current instance or state class. restore checks that table first. It then accepts a name that
 * already appears as a current value in the table. Any other name is accepted only if the class
 * can be found at runtime, and null is returned otherwise.
 */
package org.velreren.video.module.plugincenter.exbean.restore;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 插件中心下载中断/安装中断，需要对实例进行恢复处理。
 * 对{@link org.velreren.video.module.plugincenter.exbean.OnLineInstance}
 * 的子类、{@link org.velreren.video.module.plugincenter.exbean.state.BasePluginState} 的子类的旧类名，在中断恢复时，
 * 提前做类名称的映射。
 *
 */
public class LegacyInstanceRestorer{
    /**
     * Keys are legacy names and values are current fully qualified names. Nested states are
     * written with "$", the form Class.forName accepts and the form BasePluginState.create checks
     * for to detect inner classes. The map is filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, String> MAPPING = new ArrayMap<>();
    static {
        // Most instance entries sit directly in exbean and most state entries sit under exbean.a.
        // Some keys directly in exbean (com9, lpt1, lpt2, com8, con, nul) also map to nested state
        // classes, so a key's package does not tell an instance from a state.
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.aux", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com5", "org.velreren.video.module.plugincenter.exbean.OnLineInstance");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.lpt3", "org.velreren.video.module.plugincenter.exbean.SdcardInstance");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com7", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance");

        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.aux", "org.velreren.video.module.plugincenter.exbean.state.BasePluginState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.con", "org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com4", "org.velreren.video.module.plugincenter.exbean.state.InstallingState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.nul", "org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com1", "org.velreren.video.module.plugincenter.exbean.state.DownloadingState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com9", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyDownloadingState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com9", "org.velreren.video.module.plugincenter.exbean.state.UninstallingState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com6", "org.velreren.video.module.plugincenter.exbean.state.OriginalState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com8", "org.velreren.video.module.plugincenter.exbean.state.UninstalledState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com7", "org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.lpt1", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyOnUninstalledState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.lpt2", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyOriginalState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.prn", "org.velreren.video.module.plugincenter.exbean.state.DownloadedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com8", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyDownloadedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.con", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance$BuiltInDownloadedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com5", "org.velreren.video.module.plugincenter.exbean.state.OffLineState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com2", "org.velreren.video.module.plugincenter.exbean.state.InstallFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.nul", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance$BuiltInIntallFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com3", "org.velreren.video.module.plugincenter.exbean.state.InstalledState");
    }

    /**
     * @param key 缓存中的mapping key
     * @return mapping value
     */
    @Nullable
    public static String restore(String key){
        // Null and the empty string both give null, so callers must treat null as "no usable class
        // name".
        if(TextUtils.isEmpty(key)){
            return null;
        }
        // A legacy key wins over every other check, for example "...exbean.a.com3" returns
        // "...exbean.state.InstalledState".
        if(MAPPING.containsKey(key)){
            return MAPPING.get(key);
        }
        // containsValue scans the whole table. A name that is already current comes back unchanged
        // without the class being loaded.
        if(MAPPING.containsValue(key)){
            return key;
        }

        // 在本地检查是否存在该类
        try {
            // This runs only for names on neither side of the table. Loading the class, which also
            // initializes it, shows that it exists, and the given name itself is returned.
            Class.forName(key);
            return key; // 存在该类，则直接返回
        }catch (ClassNotFoundException e){
            // A missing class is only logged, then the method falls through to return null instead
            // of throwing.
            ExceptionUtils.printStackTrace(e);
        }

        return null;
    }
}
