/*
 * Declares the passport device-management HTTP calls: device binding, device protection, online
 * and trusted device lists, kicking and trust changes. Each method carries an @Method value and an
 * @Url address and names each form field with @Param. It returns an HttpRequest2 that the caller
 * must still give a callback, and where needed a parser, and then submit. MdeviceApiNew does this
 * with an implementation obtained from PassportManager.getService. @Keep keeps the interface and
 * its members through code shrinking.
 */
package com.iqiyi.passportsdk.mdevice;

import android.support.annotation.Keep;

import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.request.HttpRequest2;

import org.json.JSONObject;

@Keep
public interface IMdeviceApi {

    /* 一键登录绑定设备流程 */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/account_mdevice_info.action")
    HttpRequest2<MdeviceInfo> getMdeviceInfo(
            @Param("authcookie") String authCookie
    );

    /**
     * Same cookie-only query as getMdeviceInfo but on the ppdevice path;
     * MdeviceApiNew.getMdeviceInfo pairs it with MdeviceInfoNewParser.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/account_device_info.action")
    HttpRequest2<MdeviceInfoNew> getMdeviceInfoNew(
            @Param("authcookie") String authCookie
    );

    /**
     * Takes requestType as a String, puts authCode before area_code and sends an extra envinfo
     * field, all of which differ from setMdeviceNew.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/set_mdevice.action")
    HttpRequest2<JSONObject> setMdevice(
            @Param("authcookie") String authCookie,
            @Param("requestType") String requestType,
            @Param("serviceId") int serviceId,
            @Param("authCode") String authCode,
            @Param("area_code") String areaCode,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("envinfo") String envInfo
    );

    /**
     * Arguments are positional, so callers must pass the area code before the auth code here;
     * MdeviceApiNew.setMdevice passes serviceId 1 and the hidden phone as cellphoneNumber.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/set_mdevice.action")
    HttpRequest2<JSONObject> setMdeviceNew(
            @Param("authcookie") String authCookie,
            @Param("requestType") int requestType,
            @Param("serviceId") int serviceId,
            @Param("area_code") String areaCode,
            @Param("authCode") String authCode,
            @Param("cellphoneNumber") String cellphoneNumber
    );

    /**
     * Unlike the other calls, serviceId is a String and the cookie is not the first field; it also
     * sends env_token, hiddenPhone and QC005.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/set_master_device.action")
    HttpRequest2<JSONObject> setOrChangeMainDevice(
            @Param("env_token") String envToken,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("QC005") String qc005,
            @Param("authcookie") String authCookie,
            @Param("requestType") int requestType,
            @Param("serviceId") String serviceId
    );

    /**
     * Same fields and order as setMdeviceNew, sent to the unbind address.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/unbind_mdevice.action")
    HttpRequest2<JSONObject> unbindMdeviceNew(
            @Param("authcookie") String authCookie,
            @Param("requestType") int requestType,
            @Param("serviceId") int serviceId,
            @Param("area_code") String areaCode,
            @Param("authCode") String authCode,
            @Param("cellphoneNumber") String cellphoneNumber
    );

    /* 账号保护 */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/device_protect_status.action")
    HttpRequest2<JSONObject> getDeviceProtectStatus(
            @Param("authcookie") String authCookie
    );

    /**
     * Uses the user path, while openDeviceProtect below uses the ppdevice path.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/close_device_protect.action")
    HttpRequest2<JSONObject> closeDeviceProtectNew(
            @Param("authcookie") String authCookie
    );

    /**
     * Returns raw JSON; MdeviceApiNew.openDeviceProtect reads its code to pick between onFinish,
     * onSuccess with parsed devices, and onFailed.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/open_device_protect.action")
    HttpRequest2<JSONObject> openDeviceProtect(
            @Param("authcookie") String authCookie
    );

    /* 账号保护---切换设备 */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/get_online_detail.action")
    HttpRequest2<OnlineDeviceInfoNew> getOnlineDetail(
            @Param("authcookie") String authCookie,
            @Param("q_device_id") String q_device_id,
            @Param("show_playing_device") int show_playing_device
    );

    /**
     * Typed as OnlineDeviceInfoNew, so the request needs OnlineDeviceInfoParser, which
     * MdeviceApiNew sets.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/get_online_device.action")
    HttpRequest2<OnlineDeviceInfoNew> getOnlineDevice(
            @Param("authcookie") String authCookie
    );

    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/get_online_for_trust.action")
    HttpRequest2<JSONObject> getOnlineTrust(
            @Param("authcookie") String authCookie
    );

    /**
     * serviceId and requestType come first and authCode last; MdeviceApiNew.deleteDevice
     * rearranges its differently ordered arguments into this order.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/del_trust_device.action")
    HttpRequest2<JSONObject> deleteDeviceNew(
            @Param("serviceId") int serviceId,
            @Param("requestType") int requestType,
            @Param("authcookie") String authCookie,
            @Param("del_device_id") String del_device_id,
            @Param("area_code") String areaCode,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode
    );

    /**
     * Same order as deleteDeviceNew, plus an int kick_agenttype after the device id.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/kick_device.action")
    HttpRequest2<JSONObject> kickDevice(
            @Param("serviceId") int serviceId,
            @Param("requestType") int requestType,
            @Param("authcookie") String authCookie,
            @Param("kick_device_id") String kickDeviceId,
            @Param("kick_agenttype") int kickAgentType,
            @Param("area_code") String areaCode,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode
    );

    /**
     * Trusted devices come back in the same OnlineDeviceInfoNew model as online devices.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/user/list_trust_device.action")
    HttpRequest2<OnlineDeviceInfoNew> getTrustDeviceNew(
            @Param("authcookie") String authCookie
    );

    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/init_trust_device.action")
    HttpRequest2<JSONObject> initTrustDevice(
            @Param("authcookie") String authCookie,
            @Param("add_device_id") String addDeviceId
    );

    /**
     * add_agenttype is a String here, while kickDevice sends its agent type as an int.
     */
    @Method(1)
    @Url("https://passport.iqiyi.com/apis/ppdevice/add_trust_device.action")
    HttpRequest2<JSONObject> addTrustDevice(
            @Param("authcookie") String authCookie,
            @Param("add_device_id") String addDeviceId,
            @Param("add_agenttype") String addAgentType
    );

}
