/*
 * Builds one OkHttp client and a Gson-backed Retrofit instance for a given base URL and auth
 * cookie, and keeps Gson and Retrofit in static fields that each call to initRetrofit replaces.
 * Requests pass first through the parameter interceptor and then through a logging interceptor
 * that hides the cookie value.
 */
package app.im.http;

import com.google.gson.Gson;
import okhttp3.logging.HttpLoggingInterceptor;
import com.iqiyi.x_imsdk.core.http.interceptor.ParamInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientFactory {
    private static Gson gson;
    private static Retrofit retrofit;

    public static void initRetrofit(String authCookie, String baseUrl) {
        ParamInterceptor.ParamInterceptorBuilder paramInterceptorBuilder = new ParamInterceptor.ParamInterceptorBuilder();
        paramInterceptorBuilder.addQueryParam("authCookie", authCookie);
        paramInterceptorBuilder.addQueryParam("qypid", "YOUR_QYPID");
        ParamInterceptor paramInterceptor = paramInterceptorBuilder.build();

        // Interceptors run in the order they are added, so the logger sees each request after the
        // parameter interceptor has run. The regex masks everything after authCookie= up to the
        // next & or whitespace, turning ?authCookie=abc&qypid=1 into ?authCookie=***&qypid=1.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                HttpLoggingInterceptor.Logger.DEFAULT.log(message.replaceAll("authCookie=[^&\\s]*", "authCookie=***"));
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(paramInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        gson = new Gson();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

}
