/*
 * Routes a received ResponseMessage to the RequestCallback registered under the message's name,
 * first decoding its payload and stamping timing. A null message, an empty name or an unregistered
 * name is dropped silently. The callback runs on the caller's thread, inside handleResponse.
 */
package com.iqiyi.ares;

import app.messages.ResponseMessage;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Dispatcher2 {

    static {
        new ArrayDeque<>();
        new ArrayDeque<>();
    }

    //user callback by name
    private static ConcurrentHashMap<String, Object> callbacks = new ConcurrentHashMap<>();

    private static AtomicInteger threadCount = new AtomicInteger(0);

    /**
     * With no core threads and a SynchronousQueue, each task goes to an idle thread or gets a new
     * one. Idle threads exit after 60 seconds.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE, 60,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread result = new Thread(runnable);
            result.setName("Ares-Execute-" + threadCount.getAndIncrement());
            return result;
        }
    });


    /**
     * times must hold at least two entries: times[0] becomes connectTime and times[1] becomes
     * sendTime.
     */
    public static void handleResponse(ResponseMessage response, long[] times){
        String topic;
        String payload;
        if (null == response)
            return;
        //the response is effective.
        topic = response.name;
        if(!TextUtils.isEmpty(topic)){
            if (callbacks.containsKey(topic)) {
                long startdealResponse = System.currentTimeMillis();
                int needUnzip;
                String packet = "";
                needUnzip = response.status;
                // Status 1 means the text is already in note. Any other status is passed to
                // Decompressor as the compression mode, for example 2 for gzip.
                if (needUnzip != 1) {
                    try {
                        packet = Decompressor.decompress(response.payload, needUnzip);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On failure the body stays empty and the status code becomes 10008.
                        response.kind = AresCode.RESPONSE_DECOMPRESSED_FAILURE.getCode();
                    }
                } else {
                    packet = response.note;
                }
                // Each registered value must be a RequestCallback, or this cast throws.
                RequestCallback callback = (RequestCallback)callbacks.get(topic);
                // The callback's timing object must already exist. The same object then goes into
                // the response, so both see these values.
                callback.getTiming().connectTime = times[0];
                callback.getTiming().sendTime = times[1];
                callback.getTiming().startTime = startdealResponse;
                callback.getTiming().endTime = System.currentTimeMillis();
                Response2.Builder builder = new Response2.Builder();
                builder.setRequestId(topic);
                builder.setStatusCode(response.kind);
                builder.setBody(packet);
                builder.parseHeaders(response.tag);
                builder.setTiming(callback.timing);
                Response2 resp =  builder.build();
                callback.onResponse(resp);
            }
        }
    }

}
