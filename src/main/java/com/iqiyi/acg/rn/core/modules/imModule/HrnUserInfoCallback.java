/*
 * Adapts a Retrofit user-info request to an IM-layer listener by turning the HTTP result into
 * either onFailed or an AccountEntity passed to onSuccess. The listener's callback is looked up
 * again on each event, and when it is null the result is dropped silently.
 */
package com.iqiyi.acg.rn.core.modules.imModule;

import im.http.HttpRequest2;

import android.support.annotation.NonNull;

import com.iqiyi.acg.rn.core.Bean.HrnStaticUserInfo;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.x_imsdk.core.entity.AccountEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HrnUserInfoCallback implements Callback<CartoonServerBean<HrnStaticUserInfo>> {
    final HttpRequest2 listener;
    final String uid;

    HrnUserInfoCallback(HrnRosterHttpProxy _this, HttpRequest2 listener, String uid) {
        this.listener = listener;
        this.uid = uid;
    }

    @Override
    public void onFailure(@NonNull Call<CartoonServerBean<HrnStaticUserInfo>> call, @NonNull Throwable t) {
        // A transport-level failure with no HTTP response reports the throwable's message, which
        // may itself be null.
        if (this.listener.getCallback() != null) {
            this.listener.getCallback().onFailed(t.getMessage());
        }
    }

    @Override
    public void onResponse(@NonNull Call<CartoonServerBean<HrnStaticUserInfo>> call, @NonNull Response<CartoonServerBean<HrnStaticUserInfo>> response) {
        // For a non-2xx response, onFailed is called with the HTTP status message.
        if (this.listener.getCallback() != null && !response.isSuccessful()) {
            this.listener.getCallback().onFailed(response.message());
            return;
        }
        // Only 2xx responses reach this block; a missing body, missing data or missing userInfo
        // all end in onFailed(null), so callers cannot tell those cases apart.
        if (this.listener.getCallback() != null && response.isSuccessful()) {
            CartoonServerBean<HrnStaticUserInfo> responseBody = response.body();
            HrnStaticUserInfo userinfoModel = null;
            if (responseBody != null) {
                userinfoModel = responseBody.data;
            }
            if (userinfoModel != null && userinfoModel.userInfo != null) {
                HrnStaticUserInfo.UserInfoBean userInfo = userinfoModel.userInfo;
                AccountEntity accountEntity = new AccountEntity();
                // The id comes from the uid string given at construction, not from the response;
                // it must parse as a long, or NumberFormatException is thrown out of this
                // callback.
                accountEntity.setUid(Long.parseLong(this.uid));
                accountEntity.setIcon(userInfo.url);
                accountEntity.setNickname(userInfo.name);
                this.listener.getCallback().onSuccess(accountEntity);
            } else {
                this.listener.getCallback().onFailed(null);
            }
        }
    }
}
