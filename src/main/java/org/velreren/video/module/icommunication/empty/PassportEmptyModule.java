/*
 * Placeholder passport module that ModuleManager returns when no real passport module can be
 * found. It answers every request with a fixed default and never does real work. getDataFromModule
 * returns a value chosen by action code, and sendDataToModule always reports failure through the
 * callback, with a payload shaped for that action. Both entry points release the incoming bean in
 * a finally block once handled. The single instance is lazily created, and creating it installs a
 * user-tracker factory that produces null trackers.
 */
package org.velreren.video.module.icommunication.empty;

import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.LinkedList;

import org.velreren.video.module.event.passport.UserTrackerFactory;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

public class PassportEmptyModule extends BaseCommunication<PassportExBean>{
    private boolean checkActionModule(PassportExBean bean) {
        // A null bean fails the check, so both entry points treat it as not addressed to this
        // module.
        return bean != null && bean.getModule() == 8388608;
    }


    /**
     * Holder idiom: the instance, and the tracker factory set by the constructor, are created on
     * first get().
     */
    private static class SingletonHolder {
        private static PassportEmptyModule instance = new PassportEmptyModule();
    }

    public static PassportEmptyModule get() {
        return SingletonHolder.instance;
    }

    private PassportEmptyModule() {
        // Creating the singleton replaces the factory held by UserTrackerFactory.get() with one
        // whose create() returns null.
        UserTrackerFactory.get().setSdkUserTrackerFactory(new UserTrackerFactory.ISdkUserTrackerFactory() {
            @Override
            public UserTrackerFactory.ISdkUserTracker create() {
                return null;
            }
        });
    }

    @Override
    public <V> V getDataFromModule(PassportExBean bean) {
        try {
            // Beans for another module get null. For this module the default comes from getData,
            // unchecked-cast to the caller's V, so a mismatched V surfaces as a ClassCastException
            // at the caller; for example action 122 yields Integer -1.
            if (!checkActionModule(bean)) {
                return null;
            }
            return (V) getData(bean);
        } finally {
            // Runs after the return value is computed, so callers must not use the bean after this
            // call.
            PassportExBean.release(bean);
        }
    }

    @Override
    public void sendDataToModule(PassportExBean bean) {
        sendDataToModule(bean, null);
    }

    private boolean checkEvent(PassportExBean bean) {
        return bean != null && bean.getModule() == 12582912;
    }

    private <V> void doAction(PassportExBean bean, Callback<V> callback) {
        // Never reports success: each action fails with a default payload. 200 gets a fresh bean,
        // the listed codes an empty string, 209 a pair of empty strings, 211 and 212 zero, and any
        // other action null. A null callback makes every case a no-op.
        switch (bean.getAction()) {
            case 200:
                if (callback != null) {
                    callback.onFail(PassportExBean.obtain());
                }
                break;
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 208:
            case 215:
            case 225:
            case 234:
            case 235:
            case 236:
            case 237:
            case 238:
            case 310:
            case 311:
                if (callback != null) {
                    callback.onFail("");
                }
                break;
            case 209:
                if (callback != null) {
                    callback.onFail(Pair.create("",""));
                }
                break;
            case 211:
            case 212:
                if (callback != null) {
                    callback.onFail(0);
                }
                break;
            default:
                if (callback != null) {
                    callback.onFail(null);
                }
                break;
        }
    }

    @Override
    public <V> void sendDataToModule(PassportExBean bean, Callback<V> callback) {
        try {
            if (checkActionModule(bean)) {
                doAction(bean, callback);
            } else {
                // Beans for another module, including null, fail with a null payload.
                if (callback != null) {
                    callback.onFail(null);
                }
                checkEvent(bean);
            }
        } finally {
            // The bean is released whichever branch ran, even when the callback throws.
            PassportExBean.release(bean);
        }
    }

    @Override
    public String getModuleName() {
        return "passport";
    }

    private Object getData(PassportExBean bean) {
        // Defaults by action: 101 and 302 give an empty UserInfo, the first group an empty string,
        // the second false, 122 and 124 give -1, 123 gives 0, 130 an empty list, and unknown codes
        // give null.
        switch (bean.getAction()) {
            case 101:
            case 302:
                return new UserInfo();
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 119:
            case 120:
            case 121:
            case 127:
            case 128:
            case 129:
            case 131:
            case 229:
            case 239:
            case 243:
            case 252:
            case 308:
            case 309:
            case 1200:
            case 1211:
                return "";
            case 100:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 125:
            case 126:
            case 132:
            case 133:
            case 227:
            case 228:
            case 230:
            case 231:
            case 232:
            case 233:
            case 241:
            case 242:
            case 244:
            case 245:
            case 246:
            case 247:
            case 250:
            case 251:
            case 253:
            case 254:
            case 255:
                return false;
            case 122:
            case 124:
                return -1;
            case 123:
                return 0;
            case 130:
                return new LinkedList<String>();
            default:
                return null;
        }
    }
}
