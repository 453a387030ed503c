/*
 * Blocking HTTP helpers built on HttpURLConnection: downloading a file to disk with retries,
 * posting a form-encoded report, and fetching a text body. Downloads return 0 on success and -1 on
 * failure. fetchText returns null on any failure, and postReport only logs its outcome. Every
 * exception is caught and printed, so callers see only these return values.
 */
package com.velreren.qyhotfix.download;

import android.util.Log;

import com.velreren.qyhotfix.HotfixConfig;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpDownloader {

    /**
     * Makes up to retry attempts and sleeps 5 s plus 1 s per failed attempt after each failure,
     * including the last. For retry 3 that means waits of 6, 7 and 8 seconds before -1. With retry
     * 0 or less no request is made and -1 is returned.
     */
    public static int downloadWithRetry(String url, String dir, String file, int retry) {
        int i = 0;
        while (i < retry) {
            int ret = downloadFile(url,dir,file);
            if (ret == 0) {
                return ret;
            }
            i++;
            long sleepTime = 5 * 1000 + 1000 * i;
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Sends the body msg= followed by the URL-encoded message, encoded with the platform default
     * charset by the one-argument URLEncoder.encode.
     */
    public static void postReport(String url, String message, Map<String, String> headers) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Headers are applied after the Content-Type line, so a Content-Type entry in the map
            // replaces it.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String val = headers.get(key);
                    connection.setRequestProperty(key, val);
                }
            }
            out = connection.getOutputStream();
            out.write("msg=".getBytes());
            out.write(URLEncoder.encode(message).getBytes());
            out.flush();
            connection.connect();
            int code = connection.getResponseCode();
            if (code == 200) {
                TinkerLog.i("Tinker.HttpDownload","post report result:success");
            } else {
                TinkerLog.e("Tinker.HttpDownload","post report result:fail "+code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the body only for HTTP 200; any other code or any exception gives null.
     */
    public static String fetchText(String url, HotfixConfig config) {
        String content = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only HTTPS connections get the socket factory built from config.getStreams(); plain
            // HTTP skips it.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection)connection).setSSLSocketFactory(SslUtil.createSocketFactory(config.getStreams(),null,null));
            }
            connection.setRequestMethod("GET");
            Map<String, String> headers = config.getExtras();
            if (null != headers) {
                for (String key : headers.keySet()) {
                    String val = headers.get(key);
                    connection.setRequestProperty(key, val);
                }
            }

            connection.connect();
            int code = connection.getResponseCode();
            if (code == 200) {
                is = connection.getInputStream();
                byte[] data = readStream(is);
                if (data != null) {
                    // Decoded with the platform default charset.
                    content = new String(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                ////close the inputstream
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }


        return content;
    }


    /**
     * Reads the stream to its end in 1024-byte chunks; a read failure returns null rather than
     * partial data.
     */
    private static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outStream.toByteArray();
    }

    /**
     * Returns 0 when the server gave no length (getContentLength returns -1) or when the bytes
     * written match it. For example, a Content-Length of 2048 with 1500 bytes saved logs a
     * mismatch and returns -1.
     */
    private static int downloadFile(String url,String dir,String file) {
        Log.d("Tinker.HttpDownload","downFile");
        InputStream input = null;
        HttpURLConnection httpUrl = null;
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File tar = new File(dir + File.separator + file);
            // A file left by an earlier attempt is removed so its bytes cannot count toward this
            // download.
            if (tar.exists()) {
                Log.d("Tinker.HttpDownload","file exists");
                tar.delete();
            }
            // No request method is set, so the connection uses the default GET.
            httpUrl = (HttpURLConnection) new URL(url).openConnection();
            int fileLength = httpUrl.getContentLength();
            input = httpUrl.getInputStream();
            int writeSize = saveToFile(dir, file, input);
            if (fileLength < 0 || writeSize == fileLength) {
                return 0;
            } else {

                Log.d("Tinker.HttpDownload","file not complete:" + writeSize + " expect:" + fileLength);
            }
        } catch (Exception e) {

            e.printStackTrace();
            return -1;
        } finally {
            if(input!=null){
                try {
                    input.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
        return -1;
    }
    /**
     * Returns the number of bytes written; if an exception is raised it is printed and the count
     * reached so far is returned.
     */
    private static int saveToFile(String dest, String tar, InputStream input) {
        int total = 0;
        FileOutputStream fos = null;
        try {
            new File(dest).mkdirs();
            File file = new File(dest + File.separator + tar);
            file.createNewFile();
            Log.d("Tinker.HttpDownload","created file :" + file.getAbsolutePath());
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int readCount = 0;

            // read returns -1 at end of stream, which ends the loop.
            while ((readCount = input.read(buffer)) > 0) {

                fos.write(buffer, 0, readCount);
                total += readCount;

            }
            fos.flush();

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }

}
