/*
 * Emits the result of one blocking reward request for a seed, sending its code and name on top of
 * the base parameters. A body with code "A00000" and non-null data is emitted; any other outcome,
 * including a thrown call, becomes one error.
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

class SeedRewardSubscribe implements ObservableOnSubscribe<CartoonServerBean> {
    final SeedController controller;
    final String seedCode;
    final String seedName;

    SeedRewardSubscribe(SeedController controller, final String seedCode, final String seedName) {
        this.controller = controller;
        this.seedCode = seedCode;
        this.seedName = seedName;
    }

    @Override
    public void subscribe(ObservableEmitter<CartoonServerBean> emitter) throws Exception {
        Map<String, String> requestParams = TaskUtils.baseParams();
        // Both values are put as given, with no null or empty check, unlike the optional
        // parameters in SeedController.
        requestParams.put("seedCode", seedCode);
        requestParams.put("seedName", seedName);
        Response<CartoonServerBean> response = null;
        try {
            response = controller.taskApi.seedReward(requestParams).execute();
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        if (response == null || !response.isSuccessful()
                || response.body() == null
                || !TextUtils.equals("A00000", response.body().code)
                || response.body().data == null) {
            final CartoonServerBean body = response == null ? null : response.body();
            // With no response or body the message is "null,null"; otherwise it is code and msg
            // joined by a comma, such as "E1,busy".
            emitter.onError(new Throwable(body == null ? "null,null" : body.code + "," + body.msg));
        } else {
            emitter.onNext(response.body());
        }
        emitter.onComplete();
    }
}
