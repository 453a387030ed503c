package com.iqiyi.acg.task.api;

import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.IntegralTaskList;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The growth tasks: the task list and a task done, each a signed query with a JSON body. */
public interface GrowthTaskApi {
    @POST("growth/task/list")
    Call<CartoonServerBean<IntegralTaskList>> getTaskList(@QueryMap Map<String, String> params, @Body RequestBody body);

    @POST("growth/task/execute")
    Call<CartoonServerBean> executeTask(@QueryMap Map<String, String> params, @Body RequestBody body);
}
