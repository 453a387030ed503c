package com.iqiyi.passportsdk.standin;

import android.net.Uri;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.Response2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the passport sign-in service (not rebuilt here), as a request executor of the
 * network adapter: it answers the passport requests on this machine and hands every other request
 * to the executor it wraps (none: the request gets no answer).
 *
 * Nobody is signed in: user info for an auth cookie it did not issue answers A00001 (not signed
 * in). A sign-in by SMS (send_cellphone_authcode / cellphone_authcode_login) succeeds only with
 * the code it sent to that phone (codeSentTo gives it, as the phone would); it then issues an auth
 * cookie that user info answers with the account, and a signed-in user's web cookie (gen_auth: a
 * new cookie of the account in the Set-Cookie header). Online devices (get_online_device) lists each
 * signed-in cookie of the account as a device, the asking one current. The account's primary
 * device (account_device_info, account_mdevice_info) is the device (its device_id) that set it
 * (set_mdevice, with the code texted to the account's phone) until unbind_mdevice. A signed-in user sets the
 * account's password (set_pwd); a password sign-in (mobile_login) then succeeds with the phone and
 * that password and issues a cookie, else answers P00117. Sign-out (logout) forgets the cookie. A
 * WeChat code (third_ext_info, source 29) gives the WeChat user's nickname and picture that
 * wechatAuthorizes named for it (as WeChat's side would), an unknown one P00100; a signed-in user
 * sets the account's picture (modify_icon) and profile (update_info: nickname, gender, birthday,
 * province, city, self_intro), which user info then reports, and binds a WeChat account by its
 * code (doBind, source 29; unbind_third), which bind_info lists beside QQ's (4). A QR sign-in
 * (gen_login_token) issues a new token per request; its poll (is_token_login) waits until the
 * phone side scans it (scanQr: the poll's msg turns empty) and a user signed in here confirms it
 * (confirmQr with that user's cookie), then issues that account a cookie once; the code's image
 * (the image loader's own fetch) is PassportWebFront's. For a signed-in user: the phone's other
 * accounts (multi_account: none, one account per phone, so no chooser: P00100), the account's
 * binding (bind_type: 3, its phone bound, no binding guide) and the profile's regions
 * (setting_conf: provinces and their cities, by code). Device lock (open_device_protect: on, the
 * asking device trusted, or, with other devices of the account signed in, P00920 and those to pick
 * for init_trust_device; list_trust_device, get_online_for_trust, add_trust_device,
 * del_trust_device with the code texted to the account's phone, close_device_protect; the
 * primary-device info reports it). A signed-in user confirms a sign-in (token_login_confirm: a QR
 * token scanned, or none: the web sign-in link of the user's own page). The security check on the
 * verify hosts (env_check and its retry: a signed-in user needs nothing more, level 1, but off the
 * account's primary device, level 3; accesstoken/refresh gives a signed-in user an env token for an
 * operator's access token) and the password change after it (chpasswd: the password that
 * mobile_login then takes). A signed-in user's new phone (chphone, bind or change): the first
 * request asks the number's check (P00223, level 2 by SMS, its token); the verify center
 * (qcaptcha.) texts the number its code (sendSmsV2) and takes it back (verify); the request again
 * with the verified token makes the number the account's phone, which user info and the sign-ins
 * then take. Any other passport request answers P00001 (not served here).
 */
public final class PassportServer implements RequestExecutor {

    private static final class Account {
        final String uid;
        /** Its phone and area code; a change of phone (chphone) replaces them. */
        String phone;
        String areaCode;
        /** Set by the signed-in user (set_pwd); null until then. */
        String password;
        /** Set by the signed-in user (modify_icon); null until then. */
        String icon;
        /** Profile fields the signed-in user set (update_info: nickname, gender, birthday...). */
        final Map<String, String> profile = new HashMap<>();
        /** Third-party accounts bound (doBind), by source: the third party's nickname. */
        final Map<String, String> bound = new HashMap<>();
        /** The account's primary device (set_mdevice): its device_id and name; null while none. */
        String primaryDevice;
        String primaryDeviceName;
        /** Device lock (open_device_protect): on, and the devices trusted (ids as get_online_device names them). */
        boolean deviceLock;
        final java.util.Set<String> trusted = new java.util.LinkedHashSet<>();

        Account(String uid, String phone, String areaCode) {
            this.uid = uid;
            this.phone = phone;
            this.areaCode = areaCode;
        }
    }

    /** A signed-in account's new phone (chphone), verified once the code texted to it came back. */
    private static final class PhoneCheck {
        final Account account;
        final String phone;
        final String areaCode;
        boolean verified;

        PhoneCheck(Account account, String phone, String areaCode) {
            this.account = account;
            this.phone = phone;
            this.areaCode = areaCode;
        }
    }

    /** The profile's regions (setting_conf): province code, name, then its cities' code, name. */
    private static final String[][] REGIONS = {
            {"11", "Beijing", "1101", "Beijing"},
            {"31", "Shanghai", "3101", "Shanghai"},
            {"44", "Guangdong", "4401", "Guangzhou", "4403", "Shenzhen"},
    };

    private final RequestExecutor next;
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    /** The web pages' cookies (gen_auth): the same device's, so not among its online devices. */
    private final Map<String, Account> webSessions = new HashMap<>();
    /** A new phone's checks, by chphone's token. */
    private final Map<String, PhoneCheck> phoneChecks = new HashMap<>();
    /** WeChat sign-in codes: the WeChat user's nickname and picture each stands for. */
    private final Map<String, String[]> wechatUsers = new HashMap<>();
    /** QR sign-in tokens issued: the account that confirmed each, null while it waits. */
    private final Map<String, Account> qrTokens = new HashMap<>();
    private final java.util.Set<String> qrScanned = new java.util.HashSet<>();
    private String lastQrToken;
    private int issued;

    /** @param next where requests to other hosts go; null drops them */
    public PassportServer(RequestExecutor next) {
        this.next = next;
    }

    /** The code last sent to this phone, or null (what the user reads off the SMS). */
    public synchronized String codeSentTo(String phone) {
        return sentCodes.get(phone);
    }

    /** WeChat's side: the code its app hands back stands for this WeChat user. */
    public synchronized void wechatAuthorizes(String code, String nickname, String icon) {
        wechatUsers.put(code, new String[]{nickname, icon});
    }

    /** The QR token last issued, or null (what the phone's camera reads off the page's code). */
    public synchronized String lastQrToken() {
        return lastQrToken;
    }

    /** Whether this QR token was issued and not yet used (its code's image is drawn for it). */
    public synchronized boolean issuedQr(String token) {
        return qrTokens.containsKey(token);
    }

    /** The phone side: a QR token is scanned (not yet confirmed); false for a token not issued. */
    public synchronized boolean scanQr(String token) {
        return qrTokens.containsKey(token) && qrScanned.add(token);
    }

    /** The phone side: the user signed in by this auth cookie confirms a scanned QR token. */
    public synchronized boolean confirmQr(String token, String authCookie) {
        Account account = sessions.get(authCookie);
        if (account == null || !qrScanned.contains(token) || qrTokens.get(token) != null) {
            return false;
        }
        qrTokens.put(token, account);
        return true;
    }

    /** Whether an auth cookie is signed in now. */
    public synchronized boolean isSignedIn(String authCookie) {
        return authCookie != null && sessions.containsKey(authCookie);
    }

    /** The passport's hosts, its security check's (verify., verifybk.) and its verify center's (qcaptcha.). */
    private static boolean isPassport(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.startsWith("passport.") || host.startsWith("verify") || host.startsWith("qcaptcha."));
    }

    /** Texts this phone its code (the same number always gets the same code). */
    private void textCode(String phone) {
        sentCodes.put(phone, String.valueOf(100000 + (phone.hashCode() & 0x7fffffff) % 900000));
    }

    /** The account's devices signed in now (their cookies) that the filter takes, as get_online_device lists them. */
    private org.json.JSONArray devices(Account account, String asking, java.util.function.Predicate<String> which) throws JSONException {
        org.json.JSONArray devices = new org.json.JSONArray();
        for (Map.Entry<String, Account> session : sessions.entrySet()) {
            if (session.getValue() == account && which.test(session.getKey())) {
                devices.put(device(session.getKey(), asking));
            }
        }
        return devices;
    }

    /** A signed-in cookie as a device of its account (get_online_device's entry); the asking one is current. */
    private JSONObject device(String cookie, String asking) throws JSONException {
        return new JSONObject()
                .put("deviceId", "device-" + cookie)
                .put("deviceName", "Android phone")
                .put("platform", "Android")
                .put("isOnline", sessions.containsKey(cookie) ? 1 : 0)
                .put("isCurrent", cookie.equals(asking) ? 1 : 0);
    }

    private static String param(HttpRequest<?> request, String key) {
        Map<String, String> params = request.getParams();
        String value = params != null ? params.get(key) : null;
        if (value == null && request.getUrl() != null) {
            value = Uri.parse(request.getUrl()).getQueryParameter(key);
        }
        return value;
    }

    /** @param headers takes the answer's response headers (a web sign-in's Set-Cookie) */
    private synchronized JSONObject answer(HttpRequest<?> request, Map<String, List<String>> headers) throws JSONException {
        String path = Uri.parse(request.getUrl()).getPath();
        String action = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply = new JSONObject();
        if (action.endsWith("send_cellphone_authcode.action")) {
            String phone = param(request, "cellphoneNumber");
            if (phone == null || phone.isEmpty()) {
                return reply.put("code", "P00100").put("msg", "phone number missing");
            }
            textCode(phone);
            return reply.put("code", "A00000").put("msg", "");
        }
        if (action.equals("cellphone_authcode_login.action")) {
            String phone = param(request, "cellphoneNumber");
            String code = param(request, "authCode");
            if (phone == null || code == null || !code.equals(sentCodes.get(phone))) {
                return reply.put("code", "P00180").put("msg", "wrong or expired code");
            }
            sentCodes.remove(phone);
            Account account = accounts.get(phone);
            boolean isNew = account == null;
            if (isNew) {
                account = new Account(String.valueOf(1000000 + accounts.size() + 1), phone, param(request, "area_code"));
                accounts.put(phone, account);
            }
            String cookie = "standin-cookie-" + (++issued) + "-" + account.uid;
            sessions.put(cookie, account);
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("authcookie", cookie).put("isNewUser", isNew).put("token", ""));
        }
        if (action.equals("gen_auth.action")) {
            // a cookie for the signed-in account's web pages, handed in the Set-Cookie header
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String cookie = "standin-web-cookie-" + (++issued) + "-" + account.uid;
            webSessions.put(cookie, account);
            headers.put("Set-Cookie", Collections.singletonList("P00001=" + cookie + "; Path=/"));
            return reply.put("code", "A00000").put("msg", "");
        }
        if (action.equals("check_account.action")) {
            // whether this phone has an account here (a new number gets the agreement first)
            String phone = param(request, "account");
            return reply.put("code", "A00000").put("msg", "").put("data", phone != null && accounts.containsKey(phone));
        }
        if (action.equals("info.action")) {
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            JSONObject user = new JSONObject()
                    .put("uid", account.uid)
                    .put("nickname", "user" + account.uid)
                    .put("phone", account.phone)
                    .put("area_code", account.areaCode == null ? "86" : account.areaCode)
                    .put("activated", "1");
            if (account.icon != null) {
                user.put("icon", account.icon);
            }
            for (Map.Entry<String, String> field : account.profile.entrySet()) {
                user.put(field.getKey(), field.getValue());
            }
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("userinfo", user));
        }
        if (action.equals("get_online_device.action")) {
            // every signed-in cookie of the account is one device; the asking one is current
            String cookie = param(request, "authcookie");
            Account account = sessions.get(cookie);
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("max_num", 5).put("device_list", devices(account, cookie, all -> true)));
        }
        if (action.equals("account_device_info.action") || action.equals("account_mdevice_info.action")) {
            // the account's primary device as the asking device (device_id) sees it: account_state
            // 1 it is this one, 2 another (named); device_state 1 this device is this account's
            // primary, 2 another account's (named); 0 none
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String device = param(request, "device_id");
            Account holder = null;
            for (Account other : accounts.values()) {
                holder = device != null && device.equals(other.primaryDevice) ? other : holder;
            }
            int signedIn = 0;
            for (Account session : sessions.values()) {
                signedIn += session == account ? 1 : 0;
            }
            JSONObject master = new JSONObject()
                    .put("account_state", account.primaryDevice == null ? 0 : account.primaryDevice.equals(device) ? 1 : 2)
                    .put("device_name", account.primaryDeviceName == null ? "" : account.primaryDeviceName)
                    .put("device_state", holder == null ? 0 : holder == account ? 1 : 2)
                    .put("user_name", holder == null ? "" : holder.profile.containsKey("nickname")
                            ? holder.profile.get("nickname") : "user" + holder.uid);
            JSONObject data = action.startsWith("account_mdevice") ? master.put("has_phone", account.phone != null)
                    : new JSONObject().put("master", master)
                    .put("online", new JSONObject().put("is_over_limit", signedIn > 5 ? 1 : 0))
                    .put("trust", new JSONObject().put("device_protect_status", account.deviceLock ? 1 : 0));
            return reply.put("code", "A00000").put("msg", "").put("data", data);
        }
        if (action.equals("set_mdevice.action") || action.equals("unbind_mdevice.action")) {
            // the asking device becomes the account's primary (or the account has none), with the
            // code texted to the account's phone
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String code = param(request, "authCode");
            if (code == null || !code.equals(sentCodes.get(account.phone))) {
                return reply.put("code", "P00180").put("msg", "wrong or expired code");
            }
            sentCodes.remove(account.phone);
            boolean set = action.startsWith("set");
            account.primaryDevice = set ? param(request, "device_id") : null;
            account.primaryDeviceName = set ? Uri.decode(String.valueOf(param(request, "device_name"))) : null;
            return reply.put("code", "A00000").put("msg", "");
        }
        if (action.equals("set_pwd.action") || action.equals("chpasswd.action")) {
            // a signed-in user sets the account's password, or changes it after the security check
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String password = param(request, action.startsWith("set") ? "password" : "newpass");
            if (password == null || password.length() < 6) {
                return reply.put("code", "P00105").put("msg", "password too short");
            }
            account.password = password;
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("authcookie", param(request, "authcookie")));
        }
        if (action.equals("mobile_login.action")) {
            // password sign-in: the phone's account with the password it set
            Account account = accounts.get(param(request, "email"));
            String password = param(request, "passwd");
            if (account == null || account.password == null || !account.password.equals(password)) {
                return reply.put("code", "P00117").put("msg", "wrong account or password");
            }
            String cookie = "standin-cookie-" + (++issued) + "-" + account.uid;
            sessions.put(cookie, account);
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("authcookie", cookie)
                            .put("userinfo", new JSONObject().put("uid", account.uid).put("phone", account.phone)));
        }
        if (action.equals("third_ext_info.action")) {
            // the third party's user behind a code (only WeChat's, source 29, is known here)
            String[] wechatUser = "29".equals(param(request, "source")) ? wechatUsers.get(param(request, "code")) : null;
            if (wechatUser == null) {
                return reply.put("code", "P00100").put("msg", "unknown third-party code");
            }
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("nickname", wechatUser[0]).put("icon", wechatUser[1]));
        }
        if (action.equals("modify_icon.action")) {
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String icon = param(request, "icon");
            if (icon == null || icon.isEmpty()) {
                return reply.put("code", "P00100").put("msg", "icon missing");
            }
            account.icon = icon;
            return reply.put("code", "A00000").put("msg", "");
        }
        if (action.equals("update_info.action")) {
            // a signed-in user's profile: each field given (not empty) replaces the account's; the
            // app's common params URL-encode every value of this request (CommonParams.fillParams)
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            for (String field : new String[]{"nickname", "gender", "birthday", "province", "city", "self_intro"}) {
                String value = param(request, field);
                if (value != null && !value.isEmpty()) {
                    account.profile.put(field, Uri.decode(value.replace('+', ' ')));
                }
            }
            return reply.put("code", "A00000").put("msg", "");
        }
        if (action.equals("bind_info.action") || action.equals("doBind.action") || action.equals("unbind_third.action")) {
            // a signed-in user's third-party bindings: WeChat (29) binds by the code its app gave
            // (the WeChat user wechatAuthorizes named), unbinds by type; both are listed with QQ (4)
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            if (action.equals("doBind.action")) {
                String[] wechatUser = "29".equals(param(request, "source")) ? wechatUsers.get(param(request, "code")) : null;
                if (wechatUser == null) {
                    return reply.put("code", "P00100").put("msg", "unknown third-party code");
                }
                account.bound.put("29", wechatUser[0]);
                return reply.put("code", "A00000").put("msg", "");
            }
            if (action.equals("unbind_third.action")) {
                account.bound.remove(param(request, "type"));
                return reply.put("code", "A00000").put("msg", "");
            }
            org.json.JSONArray bindings = new org.json.JSONArray();
            for (String type : new String[]{"29", "4"}) {
                String nickname = account.bound.get(type);
                bindings.put(new JSONObject().put("type", Integer.parseInt(type)).put("isBind", nickname != null)
                        .put("nickname", nickname == null ? "" : nickname));
            }
            return reply.put("code", "A00000").put("msg", "").put("data", bindings);
        }
        if (action.equals("gen_login_token.action")) {
            lastQrToken = "standin-qr-" + (++issued);
            qrTokens.put(lastQrToken, null);
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("token", lastQrToken));
        }
        if (action.equals("is_token_login.action")) {
            String token = param(request, "token");
            if (!qrTokens.containsKey(token)) {
                return reply.put("code", "P00100").put("msg", "unknown QR token");
            }
            Account account = qrTokens.get(token);
            if (account == null) {
                // the page keeps polling; an empty msg shows the code was scanned
                return reply.put("code", "P00501").put("msg", qrScanned.contains(token) ? "" : "waiting for the scan");
            }
            qrTokens.remove(token);
            qrScanned.remove(token);
            String cookie = "standin-cookie-" + (++issued) + "-" + account.uid;
            sessions.put(cookie, account);
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("authcookie", cookie));
        }
        if (action.equals("multi_account.action") || action.equals("bind_type.action")
                || action.equals("setting_conf.action")) {
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            if (action.equals("multi_account.action")) {
                // the phone's other accounts to switch to: one account per phone here, so none, and
                // only A00000 opens the chooser
                return reply.put("code", "P00100").put("msg", "no other account on this phone");
            }
            if (action.equals("bind_type.action")) {
                // the account's binding: 3 its phone is bound (no binding guide), 1 none (guide)
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                        .put("guid", new JSONObject().put("bind_type", account.phone != null ? "3" : "1")));
            }
            // the profile page's settings: its regions, province code to name and, by province,
            // city code to name (the page stores the codes the user picks: update_info)
            JSONObject provinces = new JSONObject();
            JSONObject cities = new JSONObject();
            for (String[] region : REGIONS) {
                provinces.put(region[0], region[1]);
                JSONObject inProvince = new JSONObject();
                for (int i = 2; i < region.length; i += 2) {
                    inProvince.put(region[i], region[i + 1]);
                }
                cities.put(region[0], inProvince);
            }
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("province", provinces).put("city", cities));
        }
        if (action.endsWith("device_protect.action") || action.endsWith("trust_device.action")
                || action.equals("get_online_for_trust.action")) {
            // device lock: the account's trusted devices, each a signed-in cookie as
            // get_online_device names it; the asking device is trusted as the lock goes on
            String cookie = param(request, "authcookie");
            Account account = sessions.get(cookie);
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            // the account's other devices signed in now and not trusted yet
            org.json.JSONArray others = devices(account, cookie,
                    other -> !other.equals(cookie) && !account.trusted.contains("device-" + other));
            if (action.equals("open_device_protect.action") && others.length() > 0) {
                // other devices are signed in: the user picks those to trust (init_trust_device)
                return reply.put("code", "P00920").put("msg", "choose the devices to trust")
                        .put("data", new JSONObject().put("max_num", 5).put("device_list", others));
            }
            if (action.equals("open_device_protect.action") || action.equals("init_trust_device.action")
                    || action.equals("add_trust_device.action") && account.deviceLock) {
                java.util.Set<String> picked = new java.util.LinkedHashSet<>();
                for (String id : String.valueOf(param(request, "add_device_id")).split(",")) {
                    if (id.startsWith("device-") && sessions.get(id.substring("device-".length())) == account) {
                        picked.add(id);
                    }
                }
                if (!action.startsWith("add")) {
                    picked.add("device-" + cookie);
                }
                if (account.trusted.size() + picked.size() > 5) {
                    return reply.put("code", "P00920").put("msg", "at most 5 trusted devices");
                }
                account.deviceLock = true;
                account.trusted.addAll(picked);
                return reply.put("code", "A00000").put("msg", "");
            }
            if (action.equals("get_online_for_trust.action") && account.deviceLock) {
                if (account.trusted.size() >= 5) {
                    return reply.put("code", "P00920").put("msg", "at most 5 trusted devices");
                }
                if (others.length() == 0) {
                    return reply.put("code", "P00917").put("msg", "no other device of the account is signed in");
                }
                return reply.put("code", "A00000").put("msg", "")
                        .put("data", new JSONObject().put("max_num", 5).put("device_list", others));
            }
            if (action.equals("list_trust_device.action")) {
                org.json.JSONArray trusted = new org.json.JSONArray();
                for (String id : account.trusted) {
                    trusted.put(device(id.substring("device-".length()), cookie));
                }
                return reply.put("code", "A00000").put("msg", "")
                        .put("data", new JSONObject().put("max_num", 5).put("device_list", trusted));
            }
            if (action.equals("close_device_protect.action")) {
                account.deviceLock = false;
                account.trusted.clear();
                return reply.put("code", "A00000").put("msg", "");
            }
            if (action.equals("del_trust_device.action")) {
                // a trusted device leaves with the code texted to the account's phone (asked first: P00159)
                String code = param(request, "authCode");
                if (code == null || code.isEmpty()) {
                    return reply.put("code", "P00159").put("msg", "verify with the code texted to the account's phone");
                }
                if (!code.equals(sentCodes.get(account.phone))) {
                    return reply.put("code", "P00180").put("msg", "wrong or expired code");
                }
                sentCodes.remove(account.phone);
                account.trusted.remove(param(request, "del_device_id"));
                return reply.put("code", "A00000").put("msg", "");
            }
            return reply.put("code", "P00001").put("msg", "device lock is off");
        }
        if (action.equals("token_login_confirm.action")) {
            // the signed-in user (authcookie) confirms a sign-in: a QR token issued here and
            // scanned goes to that account (its poll signs in); with no token, the user's own web
            // page on this device (the account's web sign-in link)
            String cookie = param(request, "authcookie");
            if (!sessions.containsKey(cookie)) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String token = param(request, "token");
            if (token != null && !token.isEmpty() && !confirmQr(token, cookie)) {
                return reply.put("code", "P00100").put("msg", "unknown or unscanned QR token");
            }
            return reply.put("code", "A00000").put("msg", "");
        }
        if (action.equals("env_check.action")) {
            // the security check before a change of password or phone (its retry on the other
            // verify host): a user signed in here by the code texted to the account's phone needs
            // nothing more (level 1); while the account has a primary device, only that device
            // (deviceId) may (another: level 3, blocked)
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            boolean elsewhere = account.primaryDevice != null && !account.primaryDevice.equals(param(request, "deviceId"));
            return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                    .put("level", elsewhere ? 3 : 1).put("secure_page", 0).put("auth_type", 0).put("token", ""));
        }
        if (path.endsWith("/accesstoken/refresh.action")) {
            // the security check's token for an operator's access token of a signed-in user
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String accessToken = param(request, "accessToken");
            if (accessToken == null || accessToken.isEmpty()) {
                return reply.put("code", "P00100").put("msg", "no operator access token");
            }
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", new JSONObject().put("refreshToken", "standin-env-" + (++issued) + "-" + account.uid));
        }
        if (action.equals("chphone.action")) {
            // a signed-in user's new phone (bind or change): the verify center first texts the
            // number a code (P00223 with the check's token); the same request with that check
            // verified (env_token) then makes it the account's phone
            Account account = sessions.get(param(request, "authcookie"));
            if (account == null) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String phone = param(request, "cellphoneNumber");
            if (phone == null || phone.isEmpty()) {
                return reply.put("code", "P00100").put("msg", "phone number missing");
            }
            if (accounts.containsKey(phone) && accounts.get(phone) != account) {
                return reply.put("code", "P00100").put("msg", "the number is another account's phone");
            }
            PhoneCheck check = phoneChecks.get(param(request, "env_token"));
            if (check == null || !check.verified || check.account != account || !check.phone.equals(phone)) {
                // the check asked: level 2, by a code texted to the number (auth_type 1)
                String token = "standin-phone-check-" + (++issued);
                phoneChecks.put(token, new PhoneCheck(account, phone, param(request, "area_code")));
                return reply.put("code", "P00223").put("msg", "verify the new phone").put("data", new JSONObject()
                        .put("session_id", token).put("data", new JSONObject().put("level", 2).put("auth_type", 1).put("token", token)));
            }
            phoneChecks.remove(param(request, "env_token"));
            accounts.remove(account.phone);
            account.phone = phone;
            account.areaCode = check.areaCode;
            accounts.put(phone, account);
            return reply.put("code", "A00000").put("msg", "");
        }
        if (path.endsWith("/verifycenter/sendSmsV2") || path.endsWith("/verifycenter/verify")) {
            // the verify center: a new phone's check (token) texts the number its code, then
            // takes that code back (staticVerifyValue)
            PhoneCheck check = phoneChecks.get(param(request, "token"));
            if (check == null) {
                return reply.put("code", "P00100").put("msg", "unknown verification");
            }
            if (path.endsWith("sendSmsV2")) {
                textCode(check.phone);
                return reply.put("code", "A00000").put("msg", "");
            }
            String code = param(request, "staticVerifyValue");
            if (code == null || !code.equals(sentCodes.get(check.phone))) {
                return reply.put("code", "P00180").put("msg", "wrong or expired code");
            }
            sentCodes.remove(check.phone);
            check.verified = true;
            return reply.put("code", "A00000").put("msg", "");
        }
        if (action.equals("logout.action")) {
            sessions.remove(param(request, "authcookie"));
            return reply.put("code", "A00000").put("msg", "");
        }
        return reply.put("code", "P00001").put("msg", "not served by the stand-in");
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        if (!isPassport(request.getUrl())) {
            if (next != null) {
                next.sendRequest(request);
            }
            return;
        }
        Map<String, List<String>> headers = new HashMap<>();
        com.iqiyi.payment.standin.PayServer.deliver(request, () -> answer(request, headers).toString(), headers);
    }

    @Override
    public <T> Response2<T> execute(HttpRequest<T> request) {
        return next != null && !isPassport(request.getUrl()) ? next.execute(request) : null;
    }

    @Override
    public <T> void cancel(HttpRequest<T> request) {
        if (next != null) {
            next.cancel(request);
        }
    }
}
