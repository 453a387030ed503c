/*
 * Fetches the user's invite code from the server through a process-wide singleton.
 * requestInviteCode cancels any call still pending, starts a new Retrofit call and handles its
 * result asynchronously. A valid result is cached in inviteData, and its invite code, when
 * present, is stored through ShareUtils. The optional listener is then told of success or failure.
 */
package com.iqiyi.acg.biz.cartoon.invite;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.beans.GetInviteCodeData;
import com.iqiyi.dataloader.comic.ShareUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteController {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static volatile InviteController instance;
    private CartoonApi inviteApi;
    /**
     * Holds only the most recent call, so only that one can be cancelled.
     */
    private Call<GetInviteCodeData> inviteCall;
    /**
     * Set from the last accepted response and cleared by clearInviteData.
     */
    private GetInviteCodeData.Data inviteData;

    public interface InviteCallback {
        void onInviteSuccess(GetInviteCodeData.Data data);
        void onInviteFailure(Throwable throwable);
    }

    /**
     * The API client is built once, against the configured base URL.
     */
    private InviteController() {
        inviteApi = ApiFactory.create(CartoonApi.class, ApiConfig.getBaseUrl());
    }

    /**
     * Cancels the pending call. With Retrofit, that call's callback then receives onFailure, so
     * its listener gets onInviteFailure.
     */
    private void cancelInviteRequest() {
        if (inviteCall != null && !inviteCall.isCanceled()) {
            inviteCall.cancel();
        }
    }

    public static InviteController getInstance() {
        if (instance == null) {
            instance = new InviteController();
        }
        return instance;
    }

    /**
     * With no listener, the request still caches the data and stores the invite code.
     */
    public void requestInviteCode() {
        requestInviteCode(null);
    }

    public void requestInviteCode(final InviteCallback listener) {
        // Cancelling first keeps at most one invite request in flight.
        cancelInviteRequest();
        inviteCall = inviteApi.getInviteCode(RequestParams.getCommonParams());
        inviteCall.enqueue(new Callback<GetInviteCodeData>() {
            @Override
            public void onResponse(@NonNull Call<GetInviteCodeData> call, @NonNull Response<GetInviteCodeData> response) {
                GetInviteCodeData responseBody = response.body();
                // A response is accepted only when HTTP succeeds, a body is present, the code
                // equals "A00000" and data is non-null; otherwise the listener receives
                // onInviteFailure.
                if (!response.isSuccessful() || responseBody == null
                        || !"A00000".equals(responseBody.code) || responseBody.data == null) {
                    if(listener != null) {
                        listener.onInviteFailure(new IllegalStateException("invite code request failed"));
                    }
                    return;
                }
                inviteData = responseBody.data;
                // The invite code is stored only when inviteInfo is present, but the data is
                // cached either way.
                if(inviteData.inviteInfo != null) {
                    ShareUtils.setInviteCode(inviteData.inviteInfo.inviteCode);
                }
                if(listener != null) {
                    listener.onInviteSuccess(inviteData);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetInviteCodeData> call, @NonNull Throwable t) {
                t.printStackTrace();
                if(listener != null) {
                    listener.onInviteFailure(t);
                }
            }
        });
    }

    /**
     * Clears only the cached data. The invite code already stored in ShareUtils is kept, and a
     * request still in flight can set the data again.
     */
    public void clearInviteData() {
        inviteData = null;
    }
}
