/*
 * Builds the app-side configuration that a test hands to the SDK's init, so SDK code runs on
 * Robolectric's application with a user store held in memory and task runners that run at once.
 * init resets the shared static state, fills one ImageLoader2 with the config objects, chains them
 * and passes the chain with a sign-in listener to PassportSdk.init; reset only clears the enabled
 * sign-in ways and installs a blank current user. The static events, actions and stored fields are
 * shared by every config object and listener, so tests read them to see which callbacks, statuses,
 * actions and saves the SDK made. Call init before the SDK is used in a test, and reset after it.
 */
package com.iqiyi.psdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.api.FeedItemListener;
import com.iqiyi.passportsdk.config.AccountInfo;
import com.iqiyi.passportsdk.config.AppCredentials;
import com.iqiyi.passportsdk.config.AuthSession;
import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.DeviceInfoProvider;
import com.iqiyi.passportsdk.config.ImageLoader2;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.PassportTask;
import com.iqiyi.passportsdk.external.PassportInitializer;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.Callback;

/**
 * The app's side of the passport SDK for tests (the app's own config classes are not in this
 * source): what the SDK's init (PassportSdk.init, from PassportInit's chain) is handed, recording what the SDK asks of the app (its
 * state store's sign-out calls, actions, sign-in events). Tasks run at once on the caller's thread.
 */
public final class TestPassportApp {

    /**
     * Ordered log shared by the sign-in listener, PAGES and the auth state: "login", "switch",
     * "logout", page entries such as "create X", "status N" and "clearLocalInfo"; init clears it,
     * reset does not.
     */
    public static final List<String> events = new ArrayList<>();
    /**
     * Every Bundle the SDK passes to handleAction, in arrival order; only init clears it.
     */
    public static final List<Bundle> actions = new ArrayList<>();
    /**
     * Single slot behind the user store: load returns it and save overwrites it, so null means
     * nothing has been saved since init.
     */
    public static UserInfo stored;
    /** The sign-in ways the app's config enables (null: the SDK's defaults, none); init and reset clear it. */
    public static AuthSession.SdkLogin sdkLogin;

    /**
     * Holds only static members.
     */
    private TestPassportApp() {
    }

    /** Nobody signed in and no account remembered, as on a fresh install. */
    public static void reset() {
        // With null here, Session.getSdkLogin falls back to the AuthSession default.
        sdkLogin = null;
        // A blank UserInfo replaces the current user, so a sign-in from an earlier test does not
        // carry over.
        UserManager.setCurrentUser(new UserInfo());
    }

    /** Runs the SDK's init as the app does in its main process, on a fresh install. */
    public static void init() {
        // as the application's attachBaseContext does
        ContextHolder.appContext = RuntimeEnvironment.getApplication();
        // reset runs first and the logs and store are cleared after it, so a test that starts with
        // init sees empty events and actions and a null stored user whatever the last test left.
        reset();
        events.clear();
        actions.clear();
        // The user store's first load then returns null, as with nothing saved.
        stored = null;
        // Serves only as a holder: its fields are set below and then read back into the chain.
        ImageLoader2 bundle = new ImageLoader2();
        // The store keeps nothing beyond the stored field, so saved users live only as long as the
        // test process.
        bundle.userInfo = new FeedItemListener() {
            @Override
            public UserInfo load() {
                return stored;
            }

            @Override
            public void save(UserInfo info) {
                stored = info;
            }
        };
        // Each of the three runners calls run() on the caller's thread, so any work the SDK hands
        // to them is done before the call returns; downloadFile does nothing.
        bundle.networkConfig = new AccountInfo() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }

            @Override
            public void post(Runnable task) {
                task.run();
            }

            @Override
            public void runOnWorkThread(Runnable task) {
                task.run();
            }

            @Override
            public void downloadFile(String dir, String fileName, String url) {
            }
        };
        bundle.authSession = new Session();
        bundle.passportConfig = new Client();
        // The passportTask field holds the color provider: every color string is empty and the
        // loading color is 0.
        bundle.passportTask = new DeviceInfoProvider() {
            @Override
            public String getProtocolColor() {
                return "";
            }

            @Override
            public String getTitleBarBgColor() {
                return "";
            }

            @Override
            public int getLoadingColor() {
                return 0;
            }

            @Override
            public String getNoFilterPageBgColor() {
                return "";
            }

            @Override
            public String getNoFilterPageBgColorDark() {
                return "";
            }
        };
        // the app's configs chained as PassportInit chains them, handed to the SDK's init
        TaskChain chain = new TaskChain.TaskChainBuilder()
                .add(bundle.passportConfig)
                .add(bundle.networkConfig)
                .add(new PassportTask())
                .add(bundle.authSession)
                .add(bundle.userInfo)
                .add(bundle.passportTask)
                .build();
        // The listener turns sign-in, account switch and sign-out into "login", "switch" and
        // "logout" in events.
        PassportSdk.init(RuntimeEnvironment.getApplication(), chain, new PassportInitializer() {
            @Override
            public void onLoginSuccess() {
                events.add("login");
            }

            @Override
            public void onSwitchAccount() {
                events.add("switch");
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        }, true);
    }

    /** Records the passport screens' lifecycle as "create X", "pause X", "destroy X". */
    private static final AuthSession.PageListener PAGES = new AuthSession.PageListener() {
        // One listener for all page routes; entries use the screen's simple class name, so
        // creating a screen class named Foo logs "create Foo".
        @Override
        public void onActivityCreate(Activity activity) {
            events.add("create " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPause(Activity activity) {
            events.add("pause " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroy(Activity activity) {
            events.add("destroy " + activity.getClass().getSimpleName());
        }
    };

    /**
     * Session routes every page-listener getter to PAGES, records actions and status calls, and
     * answers each mode flag with a fixed value.
     */
    private static final class Session implements AuthSession {
        @Override
        public PluginApi getPluginApi() {
            // no fingerprint plugin on this machine: off, not installed, its requests fail
            return new PluginApi() {
                @Override
                public boolean isFingerEnableConfig() {
                    return false;
                }

                @Override
                public boolean isPluginInstalled() {
                    return false;
                }

                // Both request methods call onFail with "no plugin" right away on the caller's
                // thread, so a caller never gets a success.
                @Override
                public void sendPluginRequest(String launchUrl, boolean needSign, int requestCode, Callback<String> callback) {
                    callback.onFail("no plugin");
                }

                @Override
                public void sendRequest(String data, boolean needSign, int requestCode, Callback<String> callback) {
                    callback.onFail("no plugin");
                }
            };
        }

        @Override
        public PageListener getCallback() {
            return PAGES;
        }

        @Override
        public PageListener getActivityListener() {
            return PAGES;
        }

        @Override
        public PageListener getH5Handler() {
            return PAGES;
        }

        @Override
        public SdkLogin getSdkLogin() {
            // A sign-in set by a test wins; init and reset put it back to null.
            return sdkLogin != null ? sdkLogin : AuthSession.super.getSdkLogin();
        }

        @Override
        public boolean isTaiwan() {
            return false;
        }

        @Override
        public AppConfig getAppConfig() {
            // Neither a color theme nor credentials are supplied: both getters return null.
            return new AppConfig() {
                @Override
                public ColorTheme getColorTheme() {
                    return null;
                }

                @Override
                public AppCredentials getAppCredentials() {
                    return null;
                }
            };
        }

        @Override
        public AuthState getAuthState() {
            // notifyStatus logs the code and ignores extra, so status 3 becomes "status 3";
            // clearLocalInfo is logged, while the other three clear calls do nothing and leave no
            // trace.
            return new AuthState() {
                @Override
                public void notifyStatus(int status, Bundle extra) {
                    events.add("status " + status);
                }

                @Override
                public void clearLocalInfo() {
                    events.add("clearLocalInfo");
                }

                @Override
                public void clearLocalCache() {
                }

                @Override
                public void resetState() {
                }

                @Override
                public void clearPrefs() {
                }
            };
        }

        @Override
        public boolean isGlobalMode() {
            return false;
        }

        @Override
        public boolean isTablet() {
            return false;
        }

        @Override
        public boolean isSpecialMode() {
            return false;
        }

        @Override
        public boolean isYouthModeDisabled() {
            return true;
        }

        /**
         * Bundles are only recorded, not acted on.
         */
        @Override
        public void handleAction(Bundle action) {
            actions.add(action);
        }

        /**
         * Pingbacks are dropped.
         */
        @Override
        public void sendPingback(String url) {
        }

        @Override
        public boolean isMdRestricted() {
            return false;
        }

        @Override
        public boolean isMdExempt() {
            return false;
        }
    }

    /**
     * Fixed request parameters: device id and QyId are both "test-device", and ids with no value
     * here are empty strings.
     */
    private static final class Client implements PassportConfig {
        @Override
        public String getAgentType() {
            return "115";
        }

        @Override
        public String getPtid() {
            return "02022001010000000000";
        }

        @Override
        public String getP1() {
            return "2_22_222";
        }

        @Override
        public String getLang() {
            return "zh_CN";
        }

        @Override
        public String getRegion() {
            return "cn";
        }

        @Override
        public String getAppLm() {
            return "cn";
        }

        @Override
        public String getUnionApp() {
            return "";
        }

        @Override
        public String getDeviceId() {
            return "test-device";
        }

        @Override
        public String getQyId() {
            return "test-device";
        }

        @Override
        public String getDeviceTag() {
            return "";
        }

        @Override
        public String getDeviceToken() {
            return "";
        }

        @Override
        public String getIMEI() {
            return "";
        }

        @Override
        public String getMacAddress() {
            return "";
        }

        @Override
        public Pair<String, String> getLocation() {
            // no location fix on this machine: an empty pair, as the app's location manager gives
            return new Pair<>("", "");
        }

        /**
         * No extra parameters are supplied.
         */
        @Override
        public Map<String, String> getExtraParams() {
            return null;
        }
    }
}
