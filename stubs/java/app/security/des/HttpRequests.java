package app.security.des;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import video.tracking.agent.util.HttpResponse2;

/** Stand-in (IR video tracking SDK): a plain blocking GET; a failure is an answer with code -1. */
public final class HttpRequests {
    private HttpRequests() {
    }

    public static HttpResponse2 get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResponse2(code, out.toString("UTF-8"));
        } catch (Exception e) {
            return new HttpResponse2(-1, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
