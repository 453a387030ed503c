/*
 * Theme skin built from a downloaded package described by a SkinInfoBean. load checks the bean and
 * the local package path. It then either reports the cached result or starts an asynchronous file
 * load through LoadCallback, which fills the maps. After the files are read, LoadCallback calls
 * applyStateSelectors, applyColors and applyDrawables in that order to add derived entries. The
 * loaded flag and the handler are shared with LoadCallback, SuccessRunnable and ErrorRunnable.
 */
package com.iqiyi.acg.runtime.skin.core.impl.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.skin.SkinLoadCallback;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.acg.runtime.skin.utils.SkinFileLoader;
import com.iqiyi.acg.runtime.skin.utils.SkinUtils2;

import javax.annotation.Nonnull;

public class ThemeSkin extends SkinBase {
    /**
     * Set on the main thread by the success and error runnables. While true, load skips reading
     * the package again.
     */
    boolean loaded = false;
    private SkinInfoBean skinInfo;
    /**
     * Main-thread handler, so every callback outcome is delivered on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public ThemeSkin(@NonNull SkinInfoBean skinInfo) {
        super(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        this.skinInfo = skinInfo;
    }

    /**
     * Stores a selector under key only when both state images exist. Otherwise key is left as it
     * was.
     */
    private void blendDrawables(
            @NonNull String key, @NonNull String normalKey, @NonNull String pressedKey) {
        Drawable normal = drawables.get(normalKey);
        Drawable selected = drawables.get(pressedKey);
        if (normal != null && selected != null) {
            Drawable drawable = SkinDrawableUtils.createSelectorDrawable(normal, selected);
            drawables.put(key, drawable);
        }
    }

    /**
     * Each tab icon becomes an animation or a single image, depending on how many numbered frames
     * were loaded.
     */
    final void applyDrawables() {
        buildAnimation("ic_tab_home");
        buildAnimation("ic_tab_discover");
        buildAnimation("ic_tab_shelf");
        buildAnimation("ic_tab_world");
        buildAnimation("ic_tab_me");
    }

    /**
     * The bean's colors overwrite any JSON entries with the same keys. They are stored before
     * blending, so the selector uses them.
     */
    final void applyColors() {
        colorStrings.put("home_bottombar_text_unselected", skinInfo.getUnselectedColor());
        colorStrings.put("home_bottombar_text_selected", skinInfo.getSelectedColor());
        blendColors("home_bottombar_text_selector",
                "home_bottombar_text_unselected", "home_bottombar_text_selected");
    }

    /**
     * Each call pairs a normal image with its hot or selected image. Pairs with a missing half are
     * skipped.
     */
    final void applyStateSelectors() {
        blendDrawables("skin_home_search_icon_selector",
                "home_main_search_normal", "home_main_search_hot");
        blendDrawables("skin_home_chase_icon_selector",
                "home_main_subscribe_normal", "home_main_subscribe_hot");
        blendDrawables("skin_home_rank_icon_selector",
                "home_main_rank_normal", "home_main_rank_hot");
        blendDrawables("skin_home_category_icon_selector",
                "home_main_category_normal", "home_main_category_hot");
        blendDrawables("follow_title_more_selector",
                "follow_title_more_unselected", "follow_title_more_selected");
        blendDrawables("home_main_logo_selector",
                "home_main_logo_normal", "home_main_logo_hot");
    }

    @Override
    public void load(final SkinLoadCallback callback) {
        // Both failures here are reported at once on the caller's thread, not posted to the
        // handler.
        if (skinInfo == null) {
            if (callback != null) callback.onError(new IllegalArgumentException("Invalid theme skin !"));
            return;
        }
        final String localSkinPathFromUrl = SkinUtils2.getLocalSkinPathFromUrl(skinInfo.getSkinPackageUrl());
        if (TextUtils.isEmpty(localSkinPathFromUrl)) {
            if (callback != null) callback.onError(new IllegalArgumentException("Invalid package url !"));
            return;
        }
        // Already loaded: report success again without reading files, posted like a real load.
        if (loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onSkinLoaded(ThemeSkin.this);
                }
            });
        } else {
            SkinFileLoader.loadSkinFileAsync(localSkinPathFromUrl, new LoadCallback(this, callback));
        }
    }

    // Collects key_1, key_2, ... into an animation; a single frame is stored as a plain drawable
    private void buildAnimation(@Nonnull String key) {
        // Given ic_tab_home_1, _2 and _3, index ends at 3, and ic_tab_home holds a three-frame
        // animation. With only _1 it holds that plain drawable. With no _1 it is left as it was.
        AnimationDrawable drawable = new AnimationDrawable();
        String subName = key + "_" + 1;
        int index = 0;
        // Numbering starts at 1 and stops at the first gap, so frames after a missing number are
        // ignored.
        while (drawables.containsKey(subName)) {
            Drawable subDrawable = drawables.get(subName);
            if (subDrawable != null) {
                // Stores the first frame as a plain drawable, so a single frame is usable as is.
                if (index == 0) {
                    drawables.put(key, subDrawable);
                }
                // Each frame is shown for 42 ms.
                drawable.addFrame(subDrawable, 42);
            }
            index++;
            subName = key + "_" + (index + 1);
        }
        // Replaces the first-frame drawable only when there are two or more frames.
        if (index > 1) {
            drawables.put(key, drawable);
        }
    }

    /**
     * Builds a color state list only when both color strings are non-empty.
     */
    private void blendColors(
            @NonNull String key, @NonNull String normalKey, @NonNull String pressedKey) {
        String normal = colorStrings.get(normalKey);
        String selected = colorStrings.get(pressedKey);
        if (!TextUtils.isEmpty(normal) && !TextUtils.isEmpty(selected)) {
            ColorStateList drawable = SkinDrawableUtils.createColorStateList(normal, selected);
            colorStateLists.put(key, drawable);
        }
    }
}
