/*
 * Groups all known instances of one plugin package, whether from the network, the assets or the SD
 * card, in a list kept sorted by version. Each add sorts the list and links the instance back to
 * this plugin, so the last element is the highest version. The lookup methods scan from that end
 * and filter by state and by isSupportMinVersion. The list is a synchronized wrapper, and each
 * loop here holds its lock, which any new iteration must also do.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

@SuppressWarnings("unused")
public class CertainPlugin implements Serializable {

    public static final String PLUGIN_SOURCE_NETWORK = "network";
    public static final String PLUGIN_SOURCE_ASSETS = "assets";

    public static final String PLUGIN_SOURCE_SDCARD = "sdcard";

    /**
     * Ascending order by compareTo, then by fromSource, so among equal versions assets (2) come
     * before sdcard (3) and network (4), and a network instance counts as the highest.
     */
    public final List<OnLineInstance> mCertainInstances = Collections.synchronizedList(new OrderedArrayList());
    private String packageName = null;

    public CertainPlugin(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns null for a null object or an empty pak_name; an unknown source gives a plugin with
     * no instances, and a null source throws NullPointerException from the string switch.
     */
    public static CertainPlugin from(Object jsonObject, String pluginSource) {
        if (jsonObject == null) {
            return null;
        }

        JsonQsonObjectReader reader = new JsonQsonObjectReader(jsonObject);
        String pkgName = reader.optString("pak_name");
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        CertainPlugin certainPlugin = new CertainPlugin(pkgName);

        OnLineInstance instance = null;
        switch (pluginSource) {
            case PLUGIN_SOURCE_NETWORK:
                instance = new OnLineInstance(certainPlugin, jsonObject);
                instance.fromSource = 4;
                break;
            case PLUGIN_SOURCE_ASSETS:
                instance = new BuiltInInstance(certainPlugin, jsonObject);
                instance.fromSource = 2;
                break;
            case PLUGIN_SOURCE_SDCARD:
                instance = new SdcardInstance(certainPlugin, jsonObject);
                instance.fromSource = 3;
                break;
        }
        if (instance != null) {
            OnLineInstance temp = instance;
            // An instance that lists other plugins in plugin_refs is stored wrapped in a
            // RelyOnInstance.
            if (!TextUtils.isEmpty(instance.plugin_refs)){
                temp = new RelyOnInstance(certainPlugin, instance);
            }
            certainPlugin.mCertainInstances.add(temp);
        }
        return certainPlugin;
    }

    public boolean containsBuildinInstance () {
        synchronized (mCertainInstances) {
            for (OnLineInstance onLineInstance : mCertainInstances) {
                if (onLineInstance instanceof BuiltInInstance) {
                    return true;
                }
            }
            return false;
        }
    }

    public OnLineInstance getDisplayedInstance() {
        OnLineInstance highestVersionInstance = getHighestVersionInstance();
        OnLineInstance maybeWouldDisplayInstance = null;
        OnLineInstance needToBeDisplayInstance = null;
        // An installed or installable instance is looked for only when the highest instance's
        // state level is below 7; otherwise the highest is shown.
        if (highestVersionInstance != null && highestVersionInstance.mPluginState.mStateLevel < 7) {
            synchronized (mCertainInstances) {
                for (int i = mCertainInstances.size() - 1; i >= 0; i -- ) {
                    OnLineInstance instance = mCertainInstances.get(i);
                    if (instance == null) {
                        continue;
                    }
                    // Scanning down from the highest, the first installed instance that meets its
                    // minimum version wins.
                    if (instance.mPluginState instanceof InstalledState && instance.isSupportMinVersion()) {
                        //已安装的可以直接跳出
                        maybeWouldDisplayInstance = instance;
                        break;
                    }
                    // Each installable match overwrites the previous one, so the lowest
                    // installable version ends up chosen; e.g. with installable v1 and v2 below a
                    // highest v3 of level under 7, and none installed, v1 is returned.
                    if (instance.mPluginState.canInstall("manually install") && instance.isSupportMinVersion()) {
                        //可安装的作为备选
                        needToBeDisplayInstance = instance;
                    }
                }
            }
        }
        if (maybeWouldDisplayInstance != null) {
            return maybeWouldDisplayInstance;
        }
        if (needToBeDisplayInstance != null) {
            return needToBeDisplayInstance;
        }
        return highestVersionInstance;
    }

    public OnLineInstance getHighestVersionInstance() {
        synchronized (mCertainInstances) {
            if (mCertainInstances.isEmpty()) {
                return null;
            }
            // The last element is the highest version because add keeps the list sorted.
            return mCertainInstances.get(mCertainInstances.size() - 1);
        }
    }

    public OnLineInstance getInstalledInstance() {
        synchronized (mCertainInstances) {
            for (int i = mCertainInstances.size() - 1; i >= 0; i -- ) {
                OnLineInstance holder = mCertainInstances.get(i);
                if (holder.mPluginState instanceof InstalledState && holder.isSupportMinVersion()) {
                    return holder;
                }
            }
            return null;
        }
    }

    public OnLineInstance getNeedToDownloadInstance(String from) {
        OnLineInstance holder = getHighestVersionInstance();
        // Only the highest instance is considered; a lower one that could be downloaded is
        // ignored.
        if (holder != null && holder.mPluginState.canDownload(from) && holder.isSupportMinVersion()) {
            return holder;
        }
        return null;
    }

    public OnLineInstance getNeedToInstallInstance(String from) {
        // Nothing is returned unless the highest instance has a state level from 0 to 6.
        if (!canInstall()) {
            return null;
        }
        OnLineInstance maybeInstant = null;
        synchronized (mCertainInstances) {

            for (int i = mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance download = mCertainInstances.get(i);
                if (download.mPluginState.canInstall(from)) {
                    if (!download.isSupportMinVersion()) {
                        continue;
                    }
                    // An SD card instance is returned at once, even if a higher installable
                    // instance was passed.
                    if (download instanceof SdcardInstance) { //sd卡实例优先安装
                        return download;
                    }
                    if (maybeInstant == null) {//否则取版本最高的可安装实例
                        maybeInstant = download;
                    }
                }
            }
        }
        return maybeInstant;
    }

    private boolean canInstall() {
        OnLineInstance highestVersionInstance = getHighestVersionInstance();
        // A null state or an empty list gives false, and negative levels or levels of 7 and above
        // are not installable.
        if (highestVersionInstance != null && highestVersionInstance.mPluginState != null) {
            int stateLevel = highestVersionInstance.mPluginState.mStateLevel;
            if (stateLevel == 0 ||
                    stateLevel == 1 ||
                    stateLevel == 2 ||
                    stateLevel == 3 ||
                    stateLevel == 4 ||
                    stateLevel == 5 ||
                    stateLevel == 6) {
                return true;
            }
        }
        return false;
    }

    public String getPackageName() {
        // When no name was given, the first, lowest-version instance supplies it, and the name is
        // then cached.
        if (TextUtils.isEmpty(packageName) && mCertainInstances.size() > 0) {
            packageName = mCertainInstances.get(0).packageName;
        }
        return packageName;
    }

    public int getSize() {
        return mCertainInstances.size();
    }

    public String getSupportMinVersion() {
        OnLineInstance highestVersionInstance = getHighestVersionInstance();
        if (highestVersionInstance != null) {
            return highestVersionInstance.support_min_version;
        }

        // An empty list gives an empty string, not null.
        return "";
    }

    public boolean isInstalled() {
        return getInstalledInstance() != null;
    }

    public void replaceOnlineInstance(OnLineInstance needReplaced, OnLineInstance instant) {
        synchronized (mCertainInstances) {
            // indexOf matches by equals; a missing instance throws only in debug mode, and
            // otherwise the call does nothing.
            int index = mCertainInstances.indexOf(needReplaced);
            if (index >= 0) {
                // set goes to OrderedArrayList.set, which links the new instance to this plugin
                // but does not re-sort, so the new instance takes the old slot.
                OnLineInstance oldInstant = mCertainInstances.set(index, instant);
                if (oldInstant != null) {
                    // The replaced instance stops observing, and a RelyOnInstance also unregisters
                    // itself.
                    oldInstant.unRegisterPluginObserver();
                    if (oldInstant instanceof RelyOnInstance) {
                        ((RelyOnInstance) oldInstant).unRegisterSelf();
                    }
                }
            } else if (PluginDebugLog.isDebug()) {
                throw new RuntimeException("replaceOnlineInstance: mCertainInstances has no instance of 'before' ");
            }
        }
    }

    @Override
    public String toString() {
        return "CertainPlugin{" +
                "mCertainInstances=" + mCertainInstances +
                '}';
    }

    public CertainPlugin(CertainPlugin other) {
        this.packageName = other.getPackageName();
        // addAll bypasses add, so the copied instances are neither re-sorted nor relinked and
        // still point to the other plugin.
        this.mCertainInstances.addAll(other.mCertainInstances);
    }

    /**
     * An inner, non-static class, so add and set can set each instance's certainPlugin to the
     * enclosing CertainPlugin.
     */
    class OrderedArrayList extends ArrayList<OnLineInstance> {

        @Override
        public boolean addAll(Collection<? extends OnLineInstance> c) {
            return super.addAll(c);
        }

        @Override
        public boolean add(OnLineInstance item) {
            boolean add = super.add(item);
            item.certainPlugin = CertainPlugin.this;
            // The whole list is re-sorted on every add, so the new item can land at any position.
            Collections.sort(OrderedArrayList.this, new Comparator<OnLineInstance>() {
                @Override
                public int compare(OnLineInstance o1, OnLineInstance o2) {
                    int result = o1.compareTo(o2);
                    return (result == 0) ? o1.fromSource - o2.fromSource : result;
                }
            });
            return add;
        }

        @Override
        public OnLineInstance set(int index, OnLineInstance element) {
            OnLineInstance set = super.set(index, element);
            element.certainPlugin = CertainPlugin.this;
            return set;
        }
    }
}
