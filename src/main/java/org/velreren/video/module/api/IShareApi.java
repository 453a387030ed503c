/*
 * Declares the share module's interface. The ModuleApi and Method annotations give the module and
 * each method a numeric id and mark each call as SEND or GET.
 */
package org.velreren.video.module.api;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.icommunication.Callback;

/**
 * This numeric id, together with each method's id, identifies a call, so changing either number
 * changes how callers reach the method.
 */
@ModuleApi(id = 25165824, name = "share")
public interface IShareApi {

    /**
     * The two share overloads carry different method ids, 100 and 99, so each can be told apart by
     * id alone.
     */
    @Method(id = 100, type = MethodType.SEND)
    void share(ShareBean shareBean);

    @Method(id = 99, type = MethodType.SEND)
    void share(ShareBean shareBean, Callback<String> callback);

    /**
     * In this interface, each GET method returns a value and each SEND method returns void.
     */
    @Method(id = 101, type = MethodType.GET)
    boolean isFacebookSupportShare();

    @Method(id = 102, type = MethodType.GET)
    boolean isQQSupportShare();

    @Method(id = 103, type = MethodType.GET)
    boolean isWeiboSupportShare();

    @Method(id = 104, type = MethodType.GET)
    boolean isZfbSupportShare();

    @Method(id = 105, type = MethodType.GET)
    boolean isLineSupportShare();

    @Method(id = 106, type = MethodType.GET)
    boolean isWechatSupportShare();

    @Method(id = 107, type = MethodType.GET)
    boolean isWechatPYQSupportShare();

    @Method(id = 120, type = MethodType.GET)
    boolean isShortCutExists(Context context, String fileName);

    /**
     * Three list methods return platform names as strings, one each for default, image and GIF
     * sharing, based on the ShareBean given.
     */
    @Method(id = 108, type = MethodType.GET)
    List<String> getAllDefaultSharePlatforms(ShareBean shareData);

    @Method(id = 111, type = MethodType.GET)
    List<String> getAllImageSharePlatforms(ShareBean shareBean);

    @Method(id = 112, type = MethodType.GET)
    List<String> getAllGifSharePlatforms(ShareBean shareBean);

    /**
     * Four GET methods return a support Fragment built from a ShareBean: a base one, one without
     * Sina, and landscape forms of each.
     */
    @Method(id = 109, type = MethodType.GET)
    Fragment getShareFragment(ShareBean shareBean);

    @Method(id = 110, type = MethodType.SEND)
    void shareSingleVipPiece(ShareBean shareBean);

    @Method(id = 113, type = MethodType.GET)
    Fragment getShareFragmentWithoutSina(ShareBean shareBean);

    @Method(id = 114, type = MethodType.GET)
    Fragment getShareFragmentForLand(ShareBean shareBean);

    @Method(id = 115, type = MethodType.GET)
    Fragment getShareFragmentForLandWithoutSina(ShareBean shareBean);

    @Method(id = 118, type = MethodType.SEND)
    void dismissShareDialog();

    /**
     * The int passed here is handed on as it stands.
     */
    @Method(id = 117, type = MethodType.SEND)
    void handleWeixinShareResponse(int errCode);

    @Method(id = 120, type = MethodType.SEND)
    void jumpToOpenShortcutAuthority(Context context);
}
