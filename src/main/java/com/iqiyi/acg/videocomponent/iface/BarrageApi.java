package com.iqiyi.acg.videocomponent.iface;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The barrage server's segment files: one compressed file of an episode's danmakus per 300
 * seconds, under the folders its tv id names (BarrageRequestManager builds the path).
 */
public interface BarrageApi {
    @GET("{path}")
    Call<ResponseBody> getBarrage(@Path(value = "path", encoded = true) String path);
}
