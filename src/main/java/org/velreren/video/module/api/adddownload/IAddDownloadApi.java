/*
 * Declares the "add_download" module that builds and drives download panels keyed by an int
 * panelType, such as creating, showing, dismissing, resetting and releasing them. It also covers
 * popup windows, single-rate downloads, launching activities in other packages and updating a
 * cached banner ad. Panel events reach callers through the IDownloadPanelEventListener passed to
 * showDownloadPanel.
 */
package org.velreren.video.module.api.adddownload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.basecard.v3.data.component.Block;

@ModuleApi(id = 159383552, name = "add_download")
@Keep
public interface IAddDownloadApi {
    @Method(id = 1017, type = MethodType.SEND)
    boolean clickDownload(Activity context, Block block);

    /**
     * Returns a plain Object, so the caller must cast it to whatever UI type the implementation
     * builds.
     */
    @Method(id = 1001, type = MethodType.GET)
    Object createPanelUI(Activity activity, int panelType, boolean isVertical);

    /**
     * Returns a boolean rather than sending, so the caller learns whether the panel for that type
     * was dismissed.
     */
    @Method(id = 1004, type = MethodType.GET)
    boolean dismiss(int panelType);

    @Method(id = 1016, type = MethodType.GET)
    String getCanNotDownloadLog();

    @Method(id = 1013, type = MethodType.GET)
    boolean hasPopupWindow(int panelType);

    @Method(id = 1012, type = MethodType.SEND)
    void newPopupWindow(Activity context, int panelType);

    @Method(id = 1006, type = MethodType.SEND)
    void onExterEvent(int exterType, int actionType, Object obj);

    /**
     * Also a GET returning boolean, reporting the outcome of releasing the panel for that type.
     */
    @Method(id = 1008, type = MethodType.GET)
    boolean release(int panelType);

    @Method(id = 1003, type = MethodType.SEND)
    void removeDownloadHandler(int panelType);

    @Method(id = 1010, type = MethodType.SEND)
    void reset(int panelType);

    /**
     * This overload targets a panel by type and passes three strings. The other show overload,
     * with id 1005, takes a string and an int type instead.
     */
    @Method(id = 1011, type = MethodType.SEND)
    void show(int panelType, String plDownloadAdd, String plDownloadCancel, String block);

    @Method(id = 1005, type = MethodType.SEND)
    void show(String s, int type);

    /**
     * The listener receives DISMISS or DOWNLOAD_CHANGED events for the panel opened here, and the
     * Bundle carries extra arguments.
     */
    @Method(id = 1002, type = MethodType.SEND)
    void showDownloadPanel(Activity activity, int panelType, int showType, IDownloadPanelEventListener listener, Bundle bundle);

    @Method(id = 1015, type = MethodType.SEND)
    void showSingleRateDownload(String s, List<PlayerRate> rates, boolean isVertical, Block block, int rseat);

    /**
     * This overload differs from id 1009 only by the extra Bundle. Both name a target by package
     * name and class name.
     */
    @Method(id = 1014, type = MethodType.SEND)
    void startOuterActivity(Context context, String pname, String clsname, String data, Bundle bundle, boolean isFromVertical);

    @Method(id = 1009, type = MethodType.SEND)
    void startOuterActivity(Context context, String pname, String clsname, String data, boolean isFromVertical);

    /**
     * The banner cache ad, a CupidAD of BannerCommonAD as BannerCommonADParser reads it (the shrunk
     * name c stood for it).
     */
    @Method(id = 1007, type = MethodType.SEND)
    void updateBannerCacheAd(int panelType, CupidAD<BannerCommonAD> cupidAd);
}
