package com.iqiyi.acg.task.api;

import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The signed-in user's point tasks, and one growth event (evt) of a task type reported. */
public interface UserTaskApi {
    @GET("views/task/userPointTask")
    Call<UserPointTask> userPointTask(@QueryMap Map<String, String> params);

    @GET("views/task/growTask")
    Call<CartoonServerBean> growTask(@Query("evt") String evt, @QueryMap Map<String, String> params, @Query("typeId") String taskTypeId);
}
