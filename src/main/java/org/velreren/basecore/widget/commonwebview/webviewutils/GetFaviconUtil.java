package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * The picture a shared web page goes out with: the page's own icon. getIconJS defines the page
 * function getImagesStyle() (the touch icon's or icon's address, else the first picture's);
 * getFaviconByUrl reads the page itself off the main thread and answers its icon link's address,
 * or the site's /favicon.ico, or null when the page can't be read.
 */
public class GetFaviconUtil {
    private static final Pattern LINK = Pattern.compile("<link[^>]+>", Pattern.CASE_INSENSITIVE);
    private static final Pattern REL = Pattern.compile("rel\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static GetFaviconUtil sInstance;

    public interface ICallBack {
        void onResponse(@Nullable String iconUrl);
    }

    public static synchronized GetFaviconUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GetFaviconUtil();
        }
        return sInstance;
    }

    public static String getIconJS() {
        return "javascript:function getImagesStyle(){"
                + "var links=document.getElementsByTagName('link');var icon='';"
                + "for(var i=0;i<links.length;i++){var rel=(links[i].rel||'').toLowerCase();"
                + "if(rel.indexOf('apple-touch-icon')>=0){return links[i].href;}"
                + "if(rel.indexOf('icon')>=0&&icon===''){icon=links[i].href;}}"
                + "if(icon!==''){return icon;}"
                + "var imgs=document.getElementsByTagName('img');"
                + "return imgs.length>0?imgs[0].src:'';}";
    }

    /** The icon of the page at url, answered to callBack on a worker thread. */
    public void getFaviconByUrl(final String url, final ICallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callBack.onResponse(null);
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                callBack.onResponse(findIcon(url, read(url)));
            }
        }, "GetFaviconUtil");
    }

    /** The icon address the page html names (resolved against pageUrl), else the site's favicon; null without a page. */
    static String findIcon(String pageUrl, String html) {
        if (html == null) {
            return null;
        }
        String icon = null;
        Matcher link = LINK.matcher(html);
        while (link.find()) {
            String tag = link.group();
            Matcher rel = REL.matcher(tag);
            Matcher href = HREF.matcher(tag);
            if (!rel.find() || !href.find()) {
                continue;
            }
            String r = rel.group(1).toLowerCase();
            if (r.contains("apple-touch-icon")) {
                icon = href.group(1);
                break;
            }
            if (r.contains("icon") && icon == null) {
                icon = href.group(1);
            }
        }
        Uri page = Uri.parse(pageUrl);
        if (icon == null) {
            return page.getScheme() + "://" + page.getAuthority() + "/favicon.ico";
        }
        try {
            return new URL(new URL(pageUrl), icon).toString();
        } catch (Exception e) {
            return icon;
        }
    }

    private static String read(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0 && out.size() < 256 * 1024) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
