/*
 * Declares four Retrofit GET calls whose whole query string is the caller's map. Each returns an
 * unexecuted Call that the caller must execute or enqueue, and the body is converted to the bean
 * in its type.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.IntegralAddResponse;
import com.iqiyi.dataloader.beans.task.IntegralRewardResponse;
import com.iqiyi.dataloader.beans.task.IntegralServerBean;
import com.iqiyi.dataloader.beans.task.IntegralTaskList;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The points (integral) tasks: list, add points, reward and the budget report. */
public interface IntegralApi {
    @GET("integral/task/list")
    Call<IntegralTaskList> getTaskList(@QueryMap Map<String, String> params);

    /**
     * The result is a list of add responses inside the integral wrapper, not a single bean.
     */
    @GET("integral/add")
    Call<IntegralServerBean<List<IntegralAddResponse>>> addIntegral(@QueryMap Map<String, String> params);

    @GET("integral/reward")
    Call<IntegralRewardResponse> requestReward(@QueryMap Map<String, String> params);

    @GET("integral/budget/report")
    Call<CartoonServerBean> reportBudget(@QueryMap Map<String, String> params);
}
