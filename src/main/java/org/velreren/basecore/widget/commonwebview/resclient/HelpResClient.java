/*
 * Serves help-page assets from local storage. The constructor stores the base directory and runs
 * init, which collects the .js, .css and .html names found directly under filePath/h5help,
 * whitelists two hosts and prepares the response template with a CORS header. A request to one of
 * those hosts whose last path segment matches a collected name is answered from the file of that
 * name.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HelpResClient extends ResOverrideClient {
    private String filePath;

    public HelpResClient(Context context, String filePath) {
        // Must be assigned before init(), because initCustomFileSet builds its path from it.
        this.filePath = filePath;
        init();
    }

    @Override
    public InputStream getInputStream(String resourceName) throws Exception {
        // resourceName is only the last path segment, so a request for /a/b/app.js on a
        // whitelisted host reads filePath/h5help/app.js.
        return new FileInputStream(new File(filePath + "/h5help/" + resourceName));
    }

    @Override
    protected void initCustomFileSet() {
        String[] files = null;
        try {
            // list() returns null when the directory is missing or unreadable, and then all three
            // sets stay empty. Only top-level names are collected, because subdirectories are not
            // walked.
            files = new File(filePath + "/h5help").list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String file = files[i];
                    if (file.endsWith(".js")) {
                        this.jsFileSet.add(file);
                    } else if (file.endsWith(".css")) {
                        this.cssFileSet.add(file);
                    } else if (file.endsWith(".html")) {
                        this.htmlFileSet.add(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initCustomWebResourceResponse() {
        response.setEncoding("UTF-8");
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        // Headers are attached only on Lollipop and later, and the template's headers are copied
        // into each per-request response.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            response.setResponseHeaders(headers);
    }

    @Override
    protected void initCustomWhiteList() {
        // Hosts are compared exactly with the request host, so subdomains of these names do not
        // match.
        this.domainSet.add("static-help.provider.example");
        this.domainSet.add("cserver.provider.example");
    }

}
