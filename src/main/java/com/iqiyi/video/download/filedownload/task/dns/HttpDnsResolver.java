/*
 * Performs an HTTP DNS lookup in two hops: the configured server is first asked for the address of
 * defaultDomain, and that answer becomes the resolver queried for the requested host. Each request
 * carries a random Check-Number header that the response must echo, and an optional Query-Result
 * header must equal the body. A mismatch or a missing echo raises IOException. Answers are
 * semicolon-separated lists, of which only the first entry is returned.
 */
package com.iqiyi.video.download.filedownload.task.dns;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.DebugLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HttpDnsResolver {
    
    private String server;
    private String defaultDomain;
    /**
     * Second-hop resolver address, fetched on the first call and reused by later resolveHost calls
     * on this instance.
     */
    private String resolvedServer;
    private Random random;
    
    public HttpDnsResolver(String preferredServer, String defaultDomain) {
        server = preferredServer;
        this.defaultDomain = defaultDomain;
        resolvedServer = null;
        random = new Random();
    }
    
    public String resolveHost(String host) throws IOException {
        // A null or empty host returns null, unlike the empty string returned for an empty answer.
        if (host == null || host.length() == 0) return null;
        // While the bootstrap result is null or empty it is fetched again, so an empty first
        // answer is retried on the next call; an IOException from it propagates to the caller.
        if (TextUtils.isEmpty(resolvedServer)) {
            String url = String.format("http://%s/d?dn=%s&business=gphone_baseline", server, defaultDomain);
            resolvedServer = queryDns(url);
        }
        
        String url = String.format("http://%s/d?dn=%s&business=gphone_baseline", resolvedServer, host);
        String ipList = queryDns(url);
        if (TextUtils.isEmpty(ipList)) {
            return "";
        }

        // queryDns has already cut its answer at the first semicolon, so a body a;b arrives here
        // as a and is returned as a.
        String[] tokens = ipList.split(";");
        if (tokens.length >= 1) return tokens[0];
        return "";
    }
    
    private String queryDns(String url) throws IOException {
        // The random number ties the response to this request; it is compared as decimal text
        // against the echoed header.
        int num = random.nextInt();
        StringBuilder json = new StringBuilder();
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("Check-Number", Integer.toString(num));
        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
        DebugLogger.log("CdnDownloadFileTask_HttpDnsManager", "requestUrl:", url);
        String line = null;
        // Lines are joined without separators, so a multi-line body becomes one string before the
        // checks and the split.
        while ((line = reader.readLine()) != null) {
            json.append(line);
        }
        reader.close();
        DebugLogger.log("CdnDownloadFileTask_HttpDnsManager", "result:", json);
        
        // HTTPDNS校验
        boolean checked = false;
        // getHeaderFields can hold a null key for the status line, hence the null checks; header
        // names are compared case-insensitively.
        Map<String, List<String>> decs = con.getHeaderFields();
        Iterator<String> iter = decs.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            List<String> values;
            if (key != null && "Check-Number".equalsIgnoreCase(key)) {
                values = decs.get(key);
                if (!values.get(0).trim().equals(Integer.toString(num))) {
                    throw new IOException("Check-Number not match.");
                }
                checked = true;
           } else if(key != null && "Query-Result".equalsIgnoreCase(key)){
               values = decs.get(key);
               String queryResult = values.get(0);
               if(!json.toString().equals(queryResult)){
                   throw new IOException("Query-Result not match");
               }
           }
        }
        // The body has already been read, but nothing is returned unless the echoed Check-Number
        // was present and matched.
        if (!checked) {
            throw new IOException("Check-Number missing.");
        }
        
        if (!TextUtils.isEmpty(json.toString())) {
            String[] tokens = json.toString().split(";");
            if (tokens.length >= 1) return tokens[0];
        }
        
        return "";
    }
    
}
