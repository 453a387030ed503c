/*
 * Asks for brotli or gzip encoding when the caller set no Accept-Encoding, then decodes a br or
 * gzip body as a stream and drops the encoding and length headers so later code sees plain bytes.
 * intercept always passes the response through uncompress, which returns any other response
 * unchanged.
 */
package org.velreren.net.brotli;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.brotli.dec.BrotliInputStream;

public class QYBrotliInterceptor implements Interceptor {
    private Response uncompress(Response response) throws IOException{
        // 是否支持压缩
        String contentEncoding = response.header("Content-Encoding");
        if (contentEncoding == null) {
            return response;
        }

        // 真实数据
        ResponseBody body = response.body();

        BufferedSource source;
        // Only an exact single value matches, so a header such as "gzip, br" is left encoded and
        // returned as is.
        if ("br".equals(contentEncoding)) {
            source = Okio.buffer(Okio.source(new BrotliInputStream(body.source().inputStream())));
        } else if ("gzip".equals(contentEncoding)) {
            source = Okio.buffer(new GzipSource(body.source()));
        } else {
            return response;
        }

        // Content-Length is removed and -1 passed because the decoded size is unknown until the
        // stream has been read.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(body.contentType(), -1, source))
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header加入br
        Request request = chain.request();
        if (request.header("Accept-Encoding") == null) {
            Response response = chain.proceed(request.newBuilder()
                    .header("Accept-Encoding", "br,gzip")
                    .build());
            return uncompress(response);
        }

        return uncompress(chain.proceed(chain.request()));
    }
}
