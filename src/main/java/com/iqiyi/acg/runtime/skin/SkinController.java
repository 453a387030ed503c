/*
 * Decides which skin the app shows and applies it through SkinManager: a saved skin, a page-pushed
 * skin built from page config, or the default. The chosen skin is persisted as JSON through
 * SkinUtils2. getCurrentSkin parses it back and returns it only while SkinUtils2 still reports it
 * enabled. Skins not yet downloaded go to SkinDownloadManager. init must come first, because
 * saved-skin reads and writes use the stored context. The skin id "-1" means no current skin, and
 * applying "-1" resets to the default.
 */
package com.iqiyi.acg.runtime.skin;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.commom.encode.SignUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.impl.DefaultSkin;
import com.iqiyi.acg.runtime.skin.core.impl.theme.ThemeSkin;
import com.iqiyi.acg.runtime.skin.download.SkinDownloadManager;
import com.iqiyi.acg.runtime.skin.marker.SkinMarker;
import com.iqiyi.acg.runtime.skin.utils.SkinUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SkinController {

    /**
     * Created lazily without synchronization, unlike SkinManager's double-checked instance.
     */
    private static SkinController instance;
    private Context context;
    private SkinDownloadManager downloadManager;
    private Disposable disposable;

    private SkinController() {
        String url = ApiConfig.getBaseUrl();
        ClientConfig clientConfig = new ClientConfig(RetrofitHelper.buildInterceptors(urlToSign -> HttpTransformer.signUrl(AppState.context, urlToSign), false), 5L, 5L, 5L);
        SkinMarker skinService = ApiFactory.createServiceWithConfig(SkinMarker.class, url, clientConfig);
    }

    public static SkinController getInstance() {
        if (instance == null) {
            instance = new SkinController();
        }
        return instance;
    }

    /**
     * Returns "-1" when nothing is saved or the saved skin is no longer enabled; each call parses
     * the saved JSON again.
     */
    public String getCurrentSkinId() {
        SkinInfoBean currentSkin = this.getCurrentSkin();
        return currentSkin != null ? currentSkin.getSkinId() : "-1";
    }

    /**
     * Drops the download manager; applySkinWithOptions creates a new one on demand with the
     * application context.
     */
    public void release() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (downloadManager != null) {
            downloadManager.release();
            downloadManager = null;
        }
    }

    /**
     * Repeated init calls keep the first download manager and only replace the context.
     */
    public void init(Context ctx) {
        this.context = ctx;
        if (downloadManager == null) {
            downloadManager = new SkinDownloadManager(ctx);
        }
    }

    /**
     * In manual mode, only the current skin is reapplied, with resetInnerPageSkin true. Otherwise
     * a saved skin whose type is not 2 wins and is reapplied. A saved type-2 skin is rebuilt from
     * the page config, so a newly pushed image replaces it. A null config or an empty type2 list
     * falls back to the default skin.
     */
    public void updateFromPage(final PageTypeBean beans, boolean isFemale) {
        Logger2.error("skin_log", "updateFromPageOperation(), isFemale = " + isFemale);
        if (SkinUtils2.isManualSkin(context)) {
            if (!getCurrentSkinId().equals("-1")) {
                applySkinWithOptions(getCurrentSkin(), null, false, true);
            }
        } else {
            if (!getCurrentSkinId().equals("-1")) {
                SkinInfoBean currentSkin = getCurrentSkin();
                int type = currentSkin.getType();
                if (type != 2 && SkinUtils2.isSkinEnabled(currentSkin)) {
                    applySkinWithOptions(currentSkin, null, false, false);
                    return;
                } else if (type == 2 && !SkinUtils2.isSkinEnabled(currentSkin)) {
                    resetSkin(false);
                }
            }
            if (beans == null) {
                resetSkin(false);
                return;
            }

            // Only the first type2 entry of the chosen gender's config is used.
            PageTypeBean.SexConfigBean sexConfigBean = isFemale ? beans.female : beans.male;
            if (sexConfigBean != null && !CollectionUtils.isEmpty(sexConfigBean.type2)) {
                PageTypeBean.PageInfo pageInfo = sexConfigBean.type2.get(0);
                if (pageInfo != null) {
                    SkinInfoBean skinInfoBean = new SkinInfoBean();
                    skinInfoBean.setPushStart(pageInfo.startTime);
                    skinInfoBean.setPushEnd(pageInfo.endTime);
                    // The id is the MD5 hex of the image URL, so the same pushed image always
                    // yields the same id.
                    skinInfoBean.setSkinId(SignUtils.md5Hex(pageInfo.image));
                    skinInfoBean.setSkinPackageUrl(pageInfo.image);
                    skinInfoBean.setType(2);
                    skinInfoBean.setSelectedColor(pageInfo.selectedStyle);
                    skinInfoBean.setUnselectedColor(pageInfo.unselectedStyle);
                    applySkinWithOptions(skinInfoBean, null, false, false);
                } else {
                    // reset
                    resetSkin(false);
                }
            } else {
                // reset
                resetSkin(false);
            }
        }
    }

    /**
     * Returns null both for missing JSON and for a saved skin that is no longer enabled.
     */
    public SkinInfoBean getCurrentSkin() {
        String skinStr = SkinUtils2.getSavedSkinJson(context);
        if (skinStr != null) {
            SkinInfoBean bean = JsonUtils.fromJson(skinStr, SkinInfoBean.class);
            if (SkinUtils2.isSkinEnabled(bean)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Applies with toasts shown and resetInnerPageSkin true, which becomes the manual-skin flag
     * after a successful apply.
     */
    public void applySkin2(SkinInfoBean skinInfo, SkinChangeListener listener) {
        applySkinWithOptions(skinInfo, listener, true, true);
    }

    /**
     * 将皮肤信息应用于皮肤控制器
     *
     * @param skinInfo           皮肤信息
     * @param listener           应用皮肤结果监听
     * @param showResultToast    是否弹出换肤结果
     * @param resetInnerPageSkin 是否重置内页皮肤
     */
    public void applySkinWithOptions(final SkinInfoBean skinInfo, final SkinChangeListener listener, boolean showResultToast, boolean resetInnerPageSkin) {
        Logger2.error("skin_log", "applySkin(), skinInfo = " + skinInfo);
        // The "-1" id resets to the default skin instead of downloading anything. Toasts are
        // posted through the main-thread scheduler.
        if (skinInfo != null && skinInfo.getSkinId().equals("-1")) {
            resetSkin(resetInnerPageSkin);
            if (showResultToast) {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(context, R.string.default_skin_apply_succeed);
                    }
                });
            }
            return;
        }
        // 如果已下载，且为合法皮肤
        if (SkinUtils2.isSkinDownloaded(context, skinInfo) && SkinUtils2.isSkinEnabled(skinInfo)) {
            // The skin is persisted first, then the listener is told of success, then ThemeSkin is
            // reapplied. The success callback therefore fires before the new skin has loaded.
            SkinUtils2.saveSkinInfo(context, skinInfo);
            if (listener != null) {
                listener.onSkinChangeSucceed();
            }
            SkinManager.getInstance().reapplySkin(new ThemeSkin(skinInfo), null);
            // The manual flag takes the resetInnerPageSkin value: page-driven applies pass false
            // and clear it, while applySkin2 passes true and sets it.
            SkinUtils2.setManualSkin(context, resetInnerPageSkin);
            if (showResultToast) {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(context, R.string.skin_apply_succeed);
                    }
                });
            }
        } else {
            // Recreated with the application context if release dropped it; the download manager
            // receives the listener and the resetInnerPageSkin choice.
            if (downloadManager == null) {
                downloadManager = new SkinDownloadManager(AppState.context);
            }
            downloadManager.download(skinInfo, listener, resetInnerPageSkin);
        }
    }

    /**
     * Removes the theme-type skin for SCOPE_ALL, then reapplies DefaultSkin. SkinManager stores
     * DefaultSkin only if it is valid, then loads the scope's current skin.
     */
    public void resetSkin(boolean resetInnerPageSkin) {
        SkinUtils2.clearSkinCache(context);
        SkinUtils2.setManualSkin(context, resetInnerPageSkin);
        SkinManager.getInstance().switchTheme(SkinType.TYPE_THEME);
        SkinManager.getInstance().reapplySkin(new DefaultSkin(), null);
    }

    /**
     * Checks run in priority order, so a skin in use returns 3 even if it is also downloaded. For
     * example, current id "a1" and skinInfo id "a1" gives 3, while a downloaded, enabled "b2"
     * gives 1. Needs downloadManager to exist, as created by init.
     */
    public int getSkinStatus(SkinInfoBean skinInfo) {
        // 3 使用中, 1 已下载, 2 下载中, 0 未下载
        String currentSkinId = this.getCurrentSkinId();
        if (currentSkinId.equals(skinInfo.getSkinId())) {
            return 3;
        } else {
            if (SkinUtils2.isSkinDownloaded(context, skinInfo) && SkinUtils2.isSkinEnabled(skinInfo)) {
                return 1;
            } else {
                if (downloadManager.isDownloading(skinInfo)) {
                    return 2;
                }
                return 0;
            }
        }
    }
}
