/*
 * Declares the "aiapps" module's one operation, sent without a result, which starts remote
 * debugging from scanned content.
 */
package org.velreren.video.module.api.aiapps;

import android.support.annotation.Keep;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;

@ModuleApi(id = 197132288, name = "aiapps")
@Keep
public interface IAiAppsApi {
    /**
     * 通过WebSocket连接拉起小程序调试，支持首次调试和扫码连接开发者工具再次调试
     *
     * @param content 扫码内容
     */
    @Method(id = 1001, type = MethodType.SEND)
    void launchRemoteDebug(String content);
}
