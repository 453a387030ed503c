package com.iqiyi.acg.runtime.baseutils.http;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import io.reactivex.Observable;

import retrofit2.Call;

/**
 * The names callers use for running a Retrofit call for a server answer: each gives the
 * answer's data as HttpTransformer.transform does.
 */
public class AcgHttpUtil {

    public static <T> Observable<T> unwrap(Call<ComicServerBean<T>> call) {
        return HttpTransformer.transform(call);
    }

    public static <T> Observable<T> unwrapResponse(Call<ComicServerBean<T>> call) {
        return HttpTransformer.transform(call);
    }

    public static <T> Observable<T> wrapObservable(Call<ComicServerBean<T>> call) {
        return HttpTransformer.transform(call);
    }
}
