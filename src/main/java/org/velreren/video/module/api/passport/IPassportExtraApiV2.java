/*
 * Declares the account operations of the passport extra module: login variants, account binding,
 * authorization, importing profile data from other accounts, editing the profile and reading
 * device protection status. Results mostly come back through a Callback, typed where a value is
 * delivered (String, JSONObject, PassportExBean) and raw elsewhere. The exceptions are
 * ifgoAuthrization and the six is...Default checks, which return a boolean at once, and one void
 * method that takes no callback.
 */
package org.velreren.video.module.api.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * The passport extra module's API ("passport_extra"): the account pages' calls that the passport
 * module and PassportExtraModule's dispatch hand on to it (PassportApiImpl implements them).
 */
public interface IPassportExtraApiV2 {
    /**
     * Callback<Void> signals only completion; no value is passed.
     */
    void checkIfNeedGuidForPaopaoAndCallback(PassportExBean passportExBean, Callback<Void> callback);

    void doOptLogin(String isPhone, Callback callback);

    void doOPTLoginDirect(String way, Callback callback);

    void ott_token_bind(String thirdUserId, Callback callback);

    boolean ifgoAuthrization(String action);

    void onAuthorizationResult(int returnCallback, Callback callback);

    void isMdevice(Callback callback);

    void loginAndBind(String callback, Callback bindCallback);

    void baiduBind(Bundle bundle, Callback<PassportExBean> bindCallback);

    void customLogin(Bundle bundle, Callback loginCallback);

    void openMainDevice(Callback<String> callback);

    void sendBaiduAtoken();

    void getInfoFromQQ(Callback<String> callback);

    void importInfoFromQQ(Callback<String> callback);

    void obtainQqAuthInfo(Callback<String> callback);

    void obtainWxAuthInfo(Callback<String> callback);

    void getInfoFromWx(Callback<String> callback);

    void importInfoFromWx(Callback<String> callback);

    /**
     * All profile fields travel in one call, and the outcome comes back as a String.
     */
    void updatePersonalInfo(String school, String cityCode, String description, String birth, String gender,
                            String userName, Callback<String> callback);

    /**
     * The city list arrives as a JSONObject through the callback.
     */
    void getCityList(Callback<JSONObject> callback);

    void importContacts(String extendInfo, Callback callback);

    void getDeviceProtectStatus(Callback callback);

    void modifyUserIcon(String iconUrl, Callback<String> callback);

    void modifyUsername(String username, Callback<String> callback);

    boolean isNameDefault();

    boolean isIconDefault();

    boolean isGenderDefault();

    boolean isBirthDefault();

    boolean isProvinceOrCityDefault();

    boolean isIntroDefault();

    void checkNeedModifySelfInfo(PassportExBean exBean, Callback<String> callback);
}
