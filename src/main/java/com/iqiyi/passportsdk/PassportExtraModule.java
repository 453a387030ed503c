/*
 * Adapts module-bus requests to the IPassportExtraApiV2 operations that concrete subclasses
 * implement. getDataFromModule answers synchronous queries by mapping the bean's action code to a
 * getter, and sendDataToModule maps action codes to operations that receive the caller's callback.
 * Both entry points first check the bean's module id and then read typed arguments from the bean
 * by the keys "arg0" to "arg5". Exceptions are logged and swallowed, except in debug builds where
 * they are rethrown. The bean is released in a finally block only after its arguments have been
 * read.
 */
package com.iqiyi.passportsdk;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

/**
 * Routes module-bus requests for the passport extra module to the IPassportExtraApiV2 methods.
 */
public abstract class PassportExtraModule extends BaseCommunication<ModuleBean>
        implements IPassportExtraApiV2 {

    /**
     * Returns the getter's result boxed as Object, or null for any action code that is not listed,
     * so an unknown query looks the same to the caller as a null answer.
     */
    private Object resolveData(ModuleBean bean) {
        switch (bean.getAction()) {
            case 0x1A5:
                LogUtils.d("passport_extraModule", "getData# action=", bean.getAction());
                return isGenderDefault();
            case 0x1A6:
                LogUtils.d("passport_extraModule", "getData# action=", bean.getAction());
                return isIntroDefault();
            case 0x1A2:
                LogUtils.d("passport_extraModule", "getData# action=", bean.getAction());
                return isNameDefault();
            case 0x1A3:
                LogUtils.d("passport_extraModule", "getData# action=", bean.getAction());
                return isBirthDefault();
            case 0x1A4:
                LogUtils.d("passport_extraModule", "getData# action=", bean.getAction());
                return isProvinceOrCityDefault();
            case 0x1A1:
                LogUtils.d("passport_extraModule", "getData# action=", bean.getAction());
                return isIconDefault();
            // This is the only query that takes an argument; a non-String "arg0" raises
            // ClassCastException, which getDataFromModule's catch block handles.
            case 0x07D: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "getData# action=", bean.getAction(), ", arg0=", arg0);
                return ifgoAuthrization(arg0);
            }
            default:
                return null;
        }
    }

    // Only requests addressed to the passport extra module (id 180355072) are handled
    protected boolean isPassportModule(ModuleBean bean) {
        // A null bean yields false, so both entry points return early without dispatching, though
        // their finally blocks still pass the bean to release.
        return bean != null && bean.getModule() == 180355072;
    }

    /**
     * Synchronous query path: checks the module, resolves the action to a value, and casts it to
     * the caller's V without a runtime check, so a mismatched V fails only where the caller uses
     * the result.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (!isPassportModule(bean)) {
                return null;
            }
            return (V) resolveData(bean);
        } catch (Exception e) {
            LogUtils.e("passport_extraModule", "getDataFromModule# error=", e);
            // In debug builds the original exception propagates to the caller; in other builds
            // control falls through and null is returned.
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Running release in finally covers the early return, the normal return and the
            // exception path alike, and it happens after resolveData has finished reading the
            // arguments.
            ModuleBean.release(bean);
        }
        // Reached only when an exception was caught and not rethrown.
        return null;
    }

    /**
     * Each case reads its arguments by fixed keys, casts them to the types the target method
     * expects, logs them, and forwards the callback as a raw Callback, so generic type checking is
     * lost from here on. Action codes that no case lists are ignored and the callback is never
     * invoked.
     */
    private <V> void dispatchAction(ModuleBean bean, Callback<V> callback) {
        switch (bean.getAction()) {
            case 0x0CE: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // The raw cast lets a Callback<V> of any V be passed where the interface method
                // declares a more specific callback type.
                importContacts(arg0, (Callback) callback);
            }
            break;
            case 0x0EC: {
                Bundle arg0 = (Bundle) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                customLogin(arg0, (Callback) callback);
            }
            break;
            case 0x0ED: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                doOptLogin(arg0, (Callback) callback);
            }
            break;
            case 0x1A0: {
                String arg0 = (String) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                String arg2 = (String) bean.getArg("arg2");
                String arg3 = (String) bean.getArg("arg3");
                String arg4 = (String) bean.getArg("arg4");
                String arg5 = (String) bean.getArg("arg5");
                // All six values are logged before the call, including any that are null because
                // the bean lacks that key.
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5);
                updatePersonalInfo(arg0, arg1, arg2, arg3, arg4, arg5, (Callback) callback);
            }
            break;
            case 0x11E: {
                PassportExBean arg0 = (PassportExBean) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                checkNeedModifySelfInfo(arg0, (Callback) callback);
            }
            break;
            case 0x120: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                modifyUsername(arg0, (Callback) callback);
            }
            break;
            case 0x11F: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                modifyUserIcon(arg0, (Callback) callback);
            }
            break;
            case 0x0DB: {
                // Unboxing a missing "arg0" throws NullPointerException, which sendDataToModule
                // catches and logs, or rethrows in debug builds.
                int arg0 = (Integer) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                onAuthorizationResult(arg0, (Callback) callback);
            }
            break;
            case 0x0D9: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                ott_token_bind(arg0, (Callback) callback);
            }
            break;
            case 0x0D3: {
                Bundle arg0 = (Bundle) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                baiduBind(arg0, (Callback) callback);
            }
            break;
            case 0x0D4: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                loginAndBind(arg0, (Callback) callback);
            }
            break;
            case 0x0D8: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                doOPTLoginDirect(arg0, (Callback) callback);
            }
            break;
            // sendBaiduAtoken takes no callback, so a caller's callback is never invoked for this
            // action.
            case 0x0DD: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                sendBaiduAtoken();
            }
            break;
            case 0x0E1: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                getDeviceProtectStatus((Callback) callback);
            }
            break;
            case 0x113: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                openMainDevice((Callback) callback);
            }
            break;

            case 0x0EE: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                isMdevice((Callback) callback);
            }
            break;
            case 0x10A: {
                PassportExBean arg0 = (PassportExBean) bean.getArg("arg0");
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);
                checkIfNeedGuidForPaopaoAndCallback(arg0, (Callback) callback);
            }
            break;
            case 0x12B: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                importInfoFromQQ((Callback) callback);
            }
            break;
            case 0x190: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                importInfoFromWx((Callback) callback);
            }
            break;
            case 0x1A7: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                getCityList((Callback) callback);
            }
            break;
            case 0x1A8: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                getInfoFromQQ((Callback) callback);
            }
            break;
            case 0x1A9: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                getInfoFromWx((Callback) callback);
            }
            break;
            case 0x1B9: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                obtainQqAuthInfo((Callback) callback);
            }
            break;
            case 0x1B8: {
                LogUtils.d("passport_extraModule", "doAction# action=", bean.getAction());
                obtainWxAuthInfo((Callback) callback);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Asynchronous action path: it returns nothing itself, and results reach the caller only
     * through the callback that the dispatched operation invokes.
     */
    @Override
    public <V> void sendDataToModule(final ModuleBean bean, final Callback<V> callback) {
        try {
            if (!isPassportModule(bean)) {
                return;
            }

            // Any exception from argument casting or from the subclass method is thrown here and
            // handled by the catch below.
            dispatchAction(bean, callback);
        } catch (Exception e) {
            LogUtils.e("passport_extraModule", "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // The bean is released once dispatch returns, even if the dispatched operation still
            // holds the callback and finishes later.
            ModuleBean.release(bean);
        }
    }
}
