/*
 * Declares nine Retrofit GET calls under views/task: six for seeds and three for the new user's
 * free days. Each takes its whole query from the caller's map and returns an unexecuted Call that
 * the caller must execute or enqueue. The response is converted to the bean named in its type.
 */
package com.iqiyi.acg.task.api;

import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.NewUserFreeBean;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The seed (growth) tasks and the new user's free days, each asked with the shared parameters. */
public interface TaskApi {
    @GET("views/task/seed/status")
    Call<SeedStatusBean> seedStatus(@QueryMap Map<String, String> params);

    @GET("views/task/seed/taskList")
    Call<SeedTaskListBean> taskList(@QueryMap Map<String, String> params);

    @GET("views/task/seed/info")
    Call<SeedInfo> seedInfo(@QueryMap Map<String, String> params);

    /**
     * The count arrives as a Long in the wrapper's data.
     */
    @GET("views/task/seed/count")
    Call<CartoonServerBean<Long>> seedCount(@QueryMap Map<String, String> params);

    /**
     * Declared with the raw wrapper type, so no typed payload is converted, only the wrapper's own
     * fields.
     */
    @GET("views/task/seed/reward")
    Call<CartoonServerBean> seedReward(@QueryMap Map<String, String> params);

    @GET("views/task/seed/send")
    Call<CartoonServerBean> sendSeed(@QueryMap Map<String, String> params);

    /**
     * The query and the claim both answer with a NewUserFreeBean inside the wrapper.
     */
    @GET("views/task/newUserFree/days")
    Call<CartoonServerBean<NewUserFreeBean>> queryNewUserFreeDay(@QueryMap Map<String, String> params);

    @GET("views/task/newUserFree/get")
    Call<CartoonServerBean<NewUserFreeBean>> getNewUserFree(@QueryMap Map<String, String> params);

    /**
     * The report is typed the same raw way as the seed reward and send calls.
     */
    @GET("views/task/newUserFree/report")
    Call<CartoonServerBean> reportNewUserFreeDays(@QueryMap Map<String, String> params);
}
