package com.iqiyi.acg.runtime.baseutils.http;

import android.content.Context;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import retrofit2.Call;
import retrofit2.Response;

import org.velreren.context.ProtectWrapper;

/**
 * Turns a Retrofit call for a server answer into an Observable of the answer's data. The call
 * runs when subscribed; an HTTP failure ends in AcgHttpServerException (5xx) or
 * AcgAcgHttpClientException (any other non-2xx or an empty body), an answer whose code is not a
 * success code ("A00000", "A00001") in ApiException, and a successful answer without data in
 * ApiNoDataException, so subscribers never receive null.
 */
public class HttpTransformer {

    public static <T> Observable<T> transform(final Call<ComicServerBean<T>> call) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                Response<ComicServerBean<T>> response;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    emitter.tryOnError(e);
                    return;
                }
                if (!response.isSuccessful()) {
                    String message = response.code() + " " + response.message();
                    emitter.tryOnError(response.code() >= 500
                            ? new AcgHttpServerException(message)
                            : new AcgAcgHttpClientException(message));
                    return;
                }
                ComicServerBean<T> body = response.body();
                if (body == null) {
                    emitter.tryOnError(new AcgAcgHttpClientException("response.body() is null"));
                    return;
                }
                if (!"A00000".equals(body.code) && !"A00001".equals(body.code)) {
                    emitter.tryOnError(new ApiException(body.code, body.msg,
                            body.data == null ? "" : body.data.toString()));
                    return;
                }
                if (body.data == null) {
                    emitter.tryOnError(new ApiNoDataException("response.body().data is null"));
                    return;
                }
                emitter.onNext(body.data);
                emitter.onComplete();
            }
        });
    }

    /**
     * The signature of a request (its path and query, and the auth cookie when one is sent) that
     * RetrofitHelper's sign interceptor puts on each request: the signing library's url signature
     * for the phone platform at the server-corrected time.
     */
    public static String signUrl(Context context, String url) {
        return ProtectWrapper.getQdSf(context != null ? context : appContext, 0, url,
                HttpCommonParams.getServerTimeMillis());
    }

    private static Context appContext;

    /** Keeps the application context, which signUrl uses when a caller has none. */
    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
