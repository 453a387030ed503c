/*
 * Drives IM login, logout and startup through the HCLogin and HCSDK client. initXmpp configures
 * and starts the SDK and, once the IM service reports init complete, calls realUserLogin for a
 * logged-in user. realUserLogin sets up HTTP auth, starts the message service and goes through
 * LoginManager.connectXmpp to initDatabases and loginXmpp. loginXmpp uses isUserChanged, which
 * keeps a snapshot of login status, uid and atoken in static fields, to decide whether an existing
 * connection can be kept; login2 and logout2 adapt SDK callbacks to this module's listener
 * interfaces.
 */
package im.login;

import im.core.ImContext;
import im.db.common.CommonDbHelper;
import im.session.core.ClientConfig;
import im.session.core.SessionManager2;
import im.user.UserInfoUtils;
import im.util.Logger2;
import im.util.TimeSync;

import app.im.http.HttpClientFactory;
import app.im.http.helper.RosterHttpHelper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.x_imsdk.core.service.ServiceController;

public class LoginUtils {
    /**
     * Snapshot of the user as last seen by isUserChanged; these fields are written only inside
     * that synchronized method.
     */
    private static boolean initialized;
    private static boolean lastLoggedIn;
    private static long lastUid;
    private static String lastAtoken;

    /**
     * Builds a manual-type login from the two strings and a fresh ImDevice, and forwards the SDK
     * result to listener; when listener is null the result is dropped.
     */
    public static void login2(String phone, @NonNull String smsCode, @Nullable final LoginListener listener) {
        HCLogin.Callback callback = new HCLogin.Callback() {

            @Override
            public void onFailure(HCLogin.ResultCode resultCode) {
                if (listener != null) {
                    listener.onLoginError(resultCode);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }
        };
        ImDevice imDevice = new ImDevice();
        ImLoginInfo imLoginInfo = new ImLoginInfo(phone, smsCode, ImLoginInfo.LoginType.manual);
        Logger2.info("IMLoginUtils", "[PP][Handler][Login] onUserLogin: " + imLoginInfo);
        HCLogin.getInstance().login(
                imLoginInfo,
                imDevice,
                callback
        );
    }

    //登录之前的初始化数据
    public synchronized static boolean isUserChanged() {
        // The first call only records the snapshot and reports a change, so the first loginXmpp
        // never keeps an old connection. Later calls check login status, then uid (only while
        // logged in), then atoken; the first difference refreshes all three fields and returns
        // true. Example: snapshot logged in with uid 100, now logged in with uid 200 and the same
        // atoken: status matches, uid differs, so the snapshot becomes 200 and true is returned,
        // and an identical second call returns false.
        if (!initialized) {
            lastLoggedIn = UserInfoUtils.isLoggedIn();
            lastUid = UserInfoUtils.getUid();
            lastAtoken = UserInfoUtils.getAtoken();
            Logger2.info("IMLoginUtils", "[PP][Service] initialize isUserChanged: isLogin = " + lastLoggedIn + "; uid = " + lastUid + "; atoken = " + UserInfoUtils.maskSecret(lastAtoken));

            initialized = true;

            return true;

        } else if (lastLoggedIn != UserInfoUtils.isLoggedIn()) {

            Logger2.info("IMLoginUtils", "[PP][Service] Login Status changed from: isLogin = " + lastLoggedIn + "; uid = " + lastUid + "; atoken = " + UserInfoUtils.maskSecret(lastAtoken));

            lastLoggedIn = UserInfoUtils.isLoggedIn();
            lastUid = UserInfoUtils.getUid();
            lastAtoken = UserInfoUtils.getAtoken();

            Logger2.info("IMLoginUtils", "[PP][Service] Login Status changed to: isLogin = " + lastLoggedIn + "; uid = " + lastUid + "; atoken = " + UserInfoUtils.maskSecret(lastAtoken));

            return true;

        } else if (UserInfoUtils.isLoggedIn() && lastUid != UserInfoUtils.getUid()) {

            Logger2.info("IMLoginUtils", "[PP][Service] UID changed from: isLogin = " + lastLoggedIn + "; uid = " + lastUid + "; atoken = " + UserInfoUtils.maskSecret(lastAtoken));

            lastLoggedIn = UserInfoUtils.isLoggedIn();
            lastUid = UserInfoUtils.getUid();
            lastAtoken = UserInfoUtils.getAtoken();

            Logger2.info("IMLoginUtils", "[PP][Service] UID changed to: isLogin = " + lastLoggedIn + "; uid = " + lastUid + "; atoken = " + UserInfoUtils.maskSecret(lastAtoken));

            return true;

        } else if (!TextUtils.equals(lastAtoken, UserInfoUtils.getAtoken())) {

            Logger2.info("IMLoginUtils", "[PP][Service] Atoken changed from: isLogin = " + lastLoggedIn + "; uid = " + lastUid + "; atoken = " + UserInfoUtils.maskSecret(lastAtoken));

            lastLoggedIn = UserInfoUtils.isLoggedIn();
            lastUid = UserInfoUtils.getUid();
            lastAtoken = UserInfoUtils.getAtoken();

            Logger2.info("IMLoginUtils", "[PP][Service] Atoken changed to: isLogin = " + lastLoggedIn + "; uid = " + lastUid + "; atoken = " + UserInfoUtils.maskSecret(lastAtoken));

            return true;

        } else {
            return false;
        }

    }

    public static void loginXmpp() {
        Logger2.info("IMLoginUtils","loginXMPP now, current status is : " + ConnState.getInstance().getConnState());
        // isUserChanged is evaluated first, so the snapshot is refreshed even when the state is
        // not 6001; the old connection is kept only when nothing changed and the state equals
        // 6001.
        if (!isUserChanged() && ConnState.getInstance().getConnState() == 6001) {
            Logger2.info("IMLoginUtils","loginXMPP state is VALID, and user has not been changed, keep old connection");
            return;
        }
        // The state is set to 6002 before any login attempt and is not changed again in this
        // method, including when no login is attempted.
        ConnState.getInstance().setConnState(6002);
        String pwd = UserInfoUtils.getNickname();
        String uid = String.valueOf(UserInfoUtils.getUid());
        String authCookie = UserInfoUtils.getAuthCookie();
        String atoken = UserInfoUtils.getAtoken();
        Logger2.info("IMLoginUtils","loginXMPP, authCookie: " +  pwd + " Uid: " + uid + " authCookie: " + UserInfoUtils.maskSecret(authCookie) + " Atoken: " + UserInfoUtils.maskSecret(atoken));
        // An empty atoken triggers a synchronous account-info request before login; the login
        // below uses the values read above and does not read that request's result.
        if (TextUtils.isEmpty(atoken)) {
            RosterHttpHelper.ensureAccountInfo(UserInfoUtils.getUid());
        }

            // With an empty auth cookie no login is attempted, and the listener given here only
            // logs the outcome.
            if (!TextUtils.isEmpty(authCookie)) {
                login2(
                        uid,
                        authCookie,
                        new LoginListener() {
                            @Override
                            public void onLoginError(HCLogin.ResultCode resultCode) {
                                Logger2.error("IMLoginUtils","loginXMPP onLoginError " + resultCode);
                            }

                            @Override
                            public void onLoginSuccess() {
                                Logger2.error("IMLoginUtils","loginXMPP onLoginSuccess ");
                            }
                        }
                );
            }
    }

    public static void realUserLogin() {
        Logger2.debug("IMLoginUtils","realUserLogin ");
        // Retrofit is initialized only when a default config exists with a non-empty token; the
        // message service is started either way, and connectXmpp then checks login state before
        // touching the database or connection.
        if (SessionManager2.getDefaultConfig() != null && !TextUtils.isEmpty(SessionManager2.getDefaultConfig().getToken())) {
            HttpClientFactory.initRetrofit(UserInfoUtils.getAuthCookie(),
                    SessionManager2.getDefaultConfig().getToken());
        }
        Logger2.info("IMLoginUtils","start PPMessageService ");
        ServiceController.start();
        LoginManager.getInstance().connectXmpp();
    }

    public static void logout2(final LogoutListener listener) {
        // Logs the SDK outcome, then forwards it to listener when it is non-null.
        HCLogin.Callback callback = new HCLogin.Callback() {

            @Override
            public void onFailure(HCLogin.ResultCode resultCode) {
                Logger2.error("IMLoginUtils", "logoutIMServer failure: " + resultCode);
                if (listener != null) {
                    listener.onLogoutError(resultCode);
                }
            }

            @Override
            public void onSuccess() {
                Logger2.info("IMLoginUtils","logoutIMServer success!");
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }

        };
        Logger2.info("IMLoginUtils","logoutIMServer XMPP ");
        HCLogin.getInstance().logout(callback);
    }

    public static void initDatabases() {
        String previousDbName = CommonDbHelper.getDbName();
        String newDbName = CommonDbHelper.buildDbName();
        Log.i("IMLoginUtils", "initializing databases, newDbName = " + newDbName + ", previousDbName = " + previousDbName);
        // The write lock excludes every thread holding this shared lock for read or write while
        // the database is swapped. A changed name closes the previous database before opening the
        // new one; an unchanged name reopens the same one.
        ImContext.getDbLock().writeLock().lock();
        if (!newDbName.equals(previousDbName)) {
            Logger2.debug("IMLoginUtils", "db name changed, close previous db");
            CommonDbHelper.close(previousDbName);
            CommonDbHelper.open(ImContext.getContext(), newDbName);
        } else {
            CommonDbHelper.open(ImContext.getContext(), previousDbName);
        }
        ImContext.getDbLock().writeLock().unlock();
    }
    
    public static void initXmpp(Context context, ClientConfig clientConfig) {
        Logger2.debug("IMLoginUtils", "initXmpp");
        IMBinder imBinder = IMService.getImBinder();
        if (imBinder != null) {
            // The callback is attached only when the IM service binder already exists; on init
            // complete it runs realUserLogin, but only for a logged-in user.
            imBinder.setImServiceCallback(new IMBinder.ImServiceCallback() {
                @Override
                public void onInitComplete() {
                    Log.i("IMLoginUtils", "initXmpp, IMService start onInitComplete");

                    if (!UserInfoUtils.isLoggedIn()) {
                        Log.i("IMLoginUtils", "initPP user not login, return");

                        return;
                    }
                    LoginUtils.realUserLogin();
                }
            });
        }
        // Fields are copied from clientConfig as shown; the host map is set only when extras is
        // non-null and non-empty.
        HCConfig hcConfig = new HCConfig();
        hcConfig.setDebuggerEnable(true);
        hcConfig.setResource("phone");
        hcConfig.setServiceName(clientConfig.getDeviceId());
        hcConfig.setClientVersion(clientConfig.getAppKey());
        hcConfig.setUniqueId(clientConfig.getNickname());
        hcConfig.setBusiness(clientConfig.getUserName());
        hcConfig.setAuthType(Connector.SaslType.PASSPORT);
        if (clientConfig.getExtras() != null && clientConfig.getExtras().size() > 0) {
            hcConfig.setHostMap(clientConfig.getExtras());
        }

        // Once the SDK is initialized, the message service is started and TimeSync's cache is
        // reset for this context.
        HCSDK.init(context, hcConfig);
        Logger2.info("IMLoginUtils","start PPMessageService ");
        ServiceController.start();
        TimeSync.resetCache(context);
    }
}
