/*
 * Public entry point of the skin engine, combining an observer registry with a store of the
 * current skin per scope. Callers register SkinApplier observers under a key and scope, either
 * directly or by walking a view tree, and each new observer gets the current skin applied at once.
 * reapplySkin stores a valid skin, then loads whatever that scope now holds. The scope's observers
 * are notified once loading succeeds.
 */
package com.iqiyi.acg.runtime.skin;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.skin.core.SkinLoadable;
import com.iqiyi.acg.runtime.skin.manager.SkinObserverRegistry;

/***
 * 皮肤对外接口
 */
public class SkinManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SkinManager instance;

    /**
     * Observers registered under a key and scope; loadSkinForScope pushes each loaded skin to the
     * observers of that scope.
     */
    private SkinObserverRegistry viewRegistry;
    // the per-scope skin queues (manager.SkinManager: the provider of each scope's current skin)
    private com.iqiyi.acg.runtime.skin.manager.SkinManager skinProvider;

    private SkinManager() {
        viewRegistry = new SkinObserverRegistry();
        skinProvider = new com.iqiyi.acg.runtime.skin.manager.SkinManager();
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /***
     * 进行皮肤换肤回调注册（全范围），回调中不能进行耗时操作
     *
     * @param observerKey 回调的标识
     * @param applier     回调
     */

    public void applySkinCallback(String observerKey, SkinApplier applier) {
        applySkinCallbackInScope(observerKey, applier, SkinScope.SCOPE_ALL);
    }

    /***
     * 进行皮肤换肤回调注册（指定范围），回调中不能进行耗时操作
     *
     * @param observerKey 回调的标识
     * @param applier     回调
     * @param scope       要换肤的范围：可以是单页面，也可以是全局
     */
    public void applySkinCallbackInScope(String observerKey, SkinApplier applier, @NonNull SkinScope scope) {
        if (!isEnabled())
            return;
        // Registers first, then applies the current skin immediately. A null applier is still
        // registered but nothing is applied, and a scope with no skin yields no call until the
        // next load.
        viewRegistry.addObserver(observerKey, applier, scope);
        SkinBase currentSkinInfo = skinProvider.getSkin(scope);
        if (applier != null && currentSkinInfo != null) {
            applier.apply(currentSkinInfo);
        }
    }

    /***
     * 从指定View向下遍历进行换肤回调的注册和皮肤应用，回调中不能进行耗时操作
     *
     * @param observerKey 回调的标识
     * @param contentView 开始遍历的View
     */
    public void applySkinToView(String observerKey, View contentView) {
        applySkinToViewInScope(observerKey, contentView, SkinScope.SCOPE_ALL);
    }

    /**
     * 从指定View向下遍历进行换肤回调的注册和皮肤应用，回调中不能进行耗时操作
     *
     * @param observerKey 回调的标识
     * @param contentView 开始遍历的View
     * @param scope       要换肤的范围：可以是单页面，也可以是全局
     */
    public void applySkinToViewInScope(String observerKey, View contentView, @NonNull SkinScope scope) {
        if (!isEnabled())
            return;

        SkinBase currentSkinInfo = skinProvider.getSkin(scope);
        applySkinToViewTree(observerKey, contentView, scope, currentSkinInfo);
    }

    /**
     * Depth-first: a view is registered and skinned before its children, and every SkinApplier
     * found under contentView shares the same observerKey.
     */
    private void applySkinToViewTree(String observerKey, View contentView, @NonNull SkinScope scope, SkinBase currentSkinInfo) {

        if (contentView instanceof SkinApplier) {
            viewRegistry.addObserver(observerKey, (SkinApplier) contentView, scope);
            if (currentSkinInfo != null) {
                ((SkinApplier) contentView).apply(currentSkinInfo);
            }
        }
        if (contentView instanceof ViewGroup) {
            ViewGroup contentGp = (ViewGroup) contentView;
            int childCount = contentGp.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = contentGp.getChildAt(i);
                applySkinToViewTree(observerKey, child, scope, currentSkinInfo);
            }
        }
    }

    /***
     * 注销指定的ViewContextKey：应该在UI销毁时调用
     * @param observeKey 回调的标识
     */

    public void unregisterView(String observeKey) {
        unregisterViewInScope(observeKey, SkinScope.SCOPE_ALL);
    }

    /***
     * 注销指定的ViewContextKey：应该在UI销毁时调用
     * @param observeKey 回调的标识
     * @param scope 指定注销的范围，这会影响到有可能不需要被注销的View
     */
    public void unregisterViewInScope(String observeKey, @NonNull SkinScope scope) {
        if (!isEnabled())
            return;
        viewRegistry.removeObserver(observeKey, scope);
    }

    /***
     * 重新应用皮肤，此方法每次进行换肤更换值后都会调用
     *
     * @param skinBase 皮肤信息的封装
     * @param callback 加载皮肤完成或者失败的回调
     */
    public void reapplySkin(SkinBase skinBase, SkinLoadCallback callback) {
        // 保存皮肤包
        saveSkin(skinBase);
        // Loads whatever skinProvider holds for the scope after saving. If skinBase was invalid
        // and not saved, the skin already stored for that scope is reloaded.
        loadSkinForScope(skinBase.getScope(), callback);
    }

    private void loadSkinForScope(@NonNull final SkinScope scope, final SkinLoadCallback callback) {
        if (!isEnabled())
            return; // 取消了皮肤功能

        SkinLoadable skin = skinProvider.getSkin(scope);
        // When nothing is stored for the scope, there is no load and no callback at all.
        if (skin == null) {
            return;
        }

        skin.load(new SkinLoadCallback() {
            @Override
            public void onSkinLoaded(SkinBase skin) {
                // Observers are notified before the caller's callback. On error only the callback
                // hears of it, and observers are not notified.
                viewRegistry.notifyObservers(scope, skin);
                if (callback != null) {
                    callback.onSkinLoaded(skin);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    private void saveSkin(SkinBase skinBase) { // 只保存合法的皮肤
        // Null and invalid skins are dropped silently, yet reapplySkin still reloads the scope.
        if (skinBase == null || !skinBase.isValid())
            return;
        skinProvider.addSkin(skinBase);
    }

    /***
     * 获取当前皮肤信息：承载皮肤信息的类封装了皮肤的标识、路径等信息
     *
     * @param scope 指定皮肤使用的范围，取值见 SkinScope
     * @return 返回当前的皮肤信息
     */

    public SkinBase getSkinInfo(@NonNull SkinScope scope) {
        return skinProvider.getSkin(scope);
    }

    /***
     * 切换为引擎默认皮肤
     *
     * @param skinType 皮肤类型
     */
    public void switchTheme(@NonNull SkinType skinType) {
        switchThemeInScope(skinType, SkinScope.SCOPE_ALL);
    }

    /***
     * 切换为引擎默认皮肤
     *
     * @param skinType 皮肤类型
     * @param scope    皮肤作用域
     */

    public void switchThemeInScope(@NonNull SkinType skinType, @NonNull SkinScope scope) {
        // Only removes the stored skin without notifying observers; SkinController.resetSkin
        // follows it with reapplySkin.
        skinProvider.removeSkin(skinType, scope);
    }

    /***
     * 皮肤是否有效
     *
     * @return 有效性
     */

    public boolean isEnabled() {
        // Returns true unconditionally, so every isEnabled guard in this class passes.
        return true;
    }
}
