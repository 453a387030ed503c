/*
 * Sends a seed of the given code to a receiver in one blocking request. It emits the response bean
 * when the reply is a 2xx with a body, code "A00000" and non-null data, and otherwise emits a
 * single error.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.task.utils.TaskUtils;
import com.iqiyi.dataloader.beans.CartoonServerBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import retrofit2.Response;

class SendSeedSubscribe implements ObservableOnSubscribe<CartoonServerBean> {
    final SeedController controller;
    final String receiver;
    final String seedCode;

    SendSeedSubscribe(SeedController controller, String receiver, final String seedCode) {
        this.controller = controller;
        this.receiver = receiver;
        this.seedCode = seedCode;
    }

    @Override
    public void subscribe(ObservableEmitter<CartoonServerBean> emitter) throws Exception {
        Map<String, String> requestParams = TaskUtils.baseParams();
        // Both receiver and seedCode are put unconditionally on top of the base parameters.
        requestParams.put("receiver", receiver);
        requestParams.put("seedCode", seedCode);
        Response<CartoonServerBean> response = null;
        try {
            response = controller.taskApi.sendSeed(requestParams).execute();
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        if (response == null || !response.isSuccessful()
                || response.body() == null
                || !TextUtils.equals("A00000", response.body().code)
                || response.body().data == null) {
            // The error text is "null" without a response or body; otherwise it is code and data
            // joined by a comma, such as "E1,null".
            emitter.onError(new Throwable(response == null || response.body() == null ? "null"
                    : response.body().code + "," + response.body().data));
        } else {
            emitter.onNext(response.body());
        }
        emitter.onComplete();

    }
}
