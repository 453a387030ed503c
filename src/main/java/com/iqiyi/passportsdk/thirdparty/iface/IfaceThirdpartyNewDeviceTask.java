/*
 * Builds the signed URL for the third-party new-device login step and parses its reply into the
 * response code string. Only for A00000 does parse build a full login response and store it in
 * LoginManager2 for the authcookie login that follows.
 */
package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

public class IfaceThirdpartyNewDeviceTask extends AbsParser<String> {

    private final static String URL = "https://passport.example/apis/phone/mobile_thirdparty_token_login.action";

    /**
     * requestType=18, serviceId=1 and new_device_login=1 are fixed. The token from LoginManager2
     * is URL-encoded and appended only when hasLoginToken is true.
     */
    public String getUrl(String areaCode, String cellphoneNumber, String token) {
        StringBuilder buffer = new StringBuilder(URL);
        buffer.append("?");
        buffer.append("requestType=").append(18).append("&");
        buffer.append("area_code=").append(areaCode).append("&");
        buffer.append("cellphoneNumber=").append(cellphoneNumber).append("&");
        buffer.append("authCode=").append(token).append("&");
        buffer.append("serviceId=").append(1).append("&");
        buffer.append("new_device_login=").append(1);
        if (LoginManager2.getInstance().hasLoginToken()) {
            buffer.append("&").append("token=").append(StringUtils2.encode(LoginManager2.getInstance().getLoginToken()));
        }
        return UrlSigner.signUrl(buffer.toString());
    }

    @Override
    public String parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        UserInfo.LoginResponse userInfo = new UserInfo.LoginResponse();
        String code = readString(obj, "code");
        JSONObject data = readObj(obj, "data");
        // imgtype is read for every code, but the object it is stored in is kept only on the
        // A00000 path.
        userInfo.imgtype = readInt(data, "imgtype");
        if ("A00000".equals(code)) {
            JSONObject cookieqencry = readObj(data, "cookie_qencry");
            JSONObject userinfo = readObj(data, "userinfo");
            JSONObject guidObj = readObj(data, "guidResult");

            userInfo.setUserId(readString(userinfo,"uid"));
            // This reply nests the cookie under cookie_qencry.value and names the fields nickname
            // and phoneno. These differ from the authcookie, uname and phone keys in the
            // save_auth_token reply.
            userInfo.cookie_qencry = readString(cookieqencry, "value");
            userInfo.uname = readString(userinfo, "nickname");
            userInfo.phone = readString(userinfo, "phoneno");
            if (guidObj != null) {
                userInfo.privilege_content = readString(guidObj, "privilege_content");
                userInfo.choose_content = readString(guidObj, "choose_content");
                userInfo.accept_notice = readString(guidObj, "accept_notice");
                userInfo.bind_type = readString(guidObj, "bind_type");
            }

            LoginManager2.getInstance().setLoginResponse(userInfo);
        }
        return code;
    }
}
