/*
 * Supplies danmaku XML to a parser as an InputStream. The loader-based constructor asks a
 * DanmakuLoader for a stream. The callback inflates the whole response into memory and replaces
 * mInStream with a byte-array stream. On AsyncTask's thread pool it then runs a DanmakuXmlParser
 * over this same source and passes the result to the ParseListener, releasing the stream
 * afterwards. A null stream, an inflate IOException and a loader failure each report null to the
 * listener. A parse exception is only logged.
 */
package com.renberia.sdk.parser;

import danmaku.loader.http.callback.DanmakuLoader;
import danmaku.loader.http.callback.ParseListener;
import danmaku.loader.http.callback.StreamCallback;

import android.os.AsyncTask;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.BaseParser;
import com.velreren.danmaku.danmaku.parser.IDataSource;
import com.velreren.danmaku.danmaku.util.IOUtils;
import com.velreren.danmaku.log.DanmakuLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

public class HttpFileSource implements IDataSource<InputStream> {
    private static final String TAG = "HttpFileSource";
    /**
     * Holds the caller's stream or the inflated buffer; release nulls it, after which data()
     * returns null.
     */
    private InputStream mInStream;
    private DanmakuContext mDanmakuContext;
    /**
     * Uses the given stream as is; no inflating or parsing is started.
     */
    public HttpFileSource(InputStream inStream) {
        mInStream = inStream;
    }

    /**
     * mDanmakuContext is assigned before the stream is requested, so the background parse
     * sees it even if the loader calls back synchronously.
     */
    public HttpFileSource(DanmakuContext danmakuContext, DanmakuLoader loader, ParseListener parserlistener) {
        this.mDanmakuContext = danmakuContext;
        fillStreamFromHttp(loader, parserlistener);
    }

    /**
     * With a null loader nothing is requested and the listener is never called.
     */
    public void fillStreamFromHttp(DanmakuLoader loader, final ParseListener parserlistener){
        StreamCallback lis = new StreamCallback() {

            @Override
            public void onStream(InputStream inputStream) {
                if(null==inputStream){
                    if(null!=parserlistener){
                        parserlistener.onParsed(null);
                    }
                }else {
                    // Inflating replaces mInStream, so the parser below reads the decompressed
                    // bytes through data().
                    unZipInputStream(inputStream);
                    if (null == mInStream) {
                        if (null != parserlistener) {
                            parserlistener.onParsed(null);
                        }
                        return;
                    }
                    // 弹幕解析在后台线程执行
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // If either the listener or the context is null, parsing is
                                // skipped but the finally block still releases the stream.
                                if (parserlistener != null && mDanmakuContext != null) {

                                    BaseParser parser
                                    	= new DanmakuXmlParser();
                                    parser.setConfig(mDanmakuContext);
                                    // The parser pulls its input from this object's data(), which
                                    // holds the inflated buffer at this point.
                                    parser.load(HttpFileSource.this);
                                    parserlistener.onParsed(parser.parse());
                                }
                            } catch (Exception e) {
                            	DanmakuLog.print(TAG , "parser danmaku error:" + e);
                            } finally {
                                // Runs after parse() returns or throws, so the in-memory buffer is
                                // dropped once parsing finishes.
                                release();
                            }
                            return null;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

            }

            @Override
            public void onFail() {
                if (null != parserlistener) {
                    parserlistener.onParsed(null);
                }
            }
        };
        if(null!=loader){
            loader.load(lis);
        }
    }


    @Override
    public void release() {
        IOUtils.closeQuietly(mInStream);
        mInStream = null;
    }
    /*
     * 解压操作
     */
    protected void unZipInputStream(InputStream inStream) {
        if (inStream == null) {
            return;
        }
        InflaterInputStream in = null;
        // Starts with a 10 KB capacity and grows as needed; the full inflated body is held in
        // memory.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024 * 10);
        try {
            int read;
            in = new InflaterInputStream(inStream);
            byte[] buf = new byte[1024];
            // Reads in 1 KB chunks until read() reports end of stream.
            while ((read = in.read(buf, 0, buf.length)) > 0) {
                outStream.write(buf, 0, read);
            }
            outStream.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException, mInStream is cleared and the method returns early, so onStream
            // reports null to the listener.
            mInStream = null;
            return;
        } finally {
            // Closing the InflaterInputStream also closes the wrapped network stream.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(outStream);
        }

        mInStream = new ByteArrayInputStream(outStream.toByteArray());
    }

    @Override
    public InputStream data() {
        return mInStream;
    }
}
