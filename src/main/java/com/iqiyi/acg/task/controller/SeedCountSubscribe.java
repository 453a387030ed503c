/*
 * Runs one blocking seed-count request with the base parameters through the controller's task API
 * and emits the Long-valued bean. It emits one error instead when the call throws, is not 2xx, has
 * no body, lacks code "A00000" or has null data.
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

class SeedCountSubscribe implements ObservableOnSubscribe<CartoonServerBean<Long>> {
    final SeedController controller;

    SeedCountSubscribe(SeedController controller) {
        this.controller = controller;
    }

    @Override
    public void subscribe(ObservableEmitter<CartoonServerBean<Long>> emitter) throws Exception {
        Map<String, String> requestParams = TaskUtils.baseParams();
        Response<CartoonServerBean<Long>> response = null;
        try {
            response = controller.taskApi.seedCount(requestParams).execute();
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        if (response == null || !response.isSuccessful()
                || response.body() == null
                || !TextUtils.equals("A00000", response.body().code)
                || response.body().data == null) {
            CartoonServerBean<Long> body = response == null ? null : response.body();
            // The error text joins code and data rather than msg: code "E1" with data null gives
            // "E1,null", and no body gives "empty response".
            emitter.onError(new Throwable(body == null ? "empty response" : body.code + "," + body.data));
        } else {
            emitter.onNext(response.body());
        }
        emitter.onComplete();

    }
}
