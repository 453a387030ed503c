/*
 * Hosts a Flutter page inside the QYFlutterPageActivity container. createIntent packs the page
 * URL, a parameter map and a request code into intent extras. onCreate reads the URL and map back
 * into fields, and getPageUrl and getPageParams hand them to the container.
 */
package com.iqiyi.comic.flutterlib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velreren.flutter.container.QYFlutterPageActivity;

import java.util.HashMap;
import java.util.Map;

public class DefaultFlutterActivity extends QYFlutterPageActivity {
    private HashMap<String, Object> pageParams;
    private String pageUrl;

    public static Intent createIntent(Context context, String pageUrl,
                                      Map params,
                                      int requestCode) {
        // Copying into a HashMap makes the arguments Serializable for putExtra; null params gives
        // an empty map rather than a missing extra.
        HashMap<String, Object> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        Intent intent = new Intent(context, DefaultFlutterActivity.class);
        intent.putExtra("page_url", pageUrl);
        intent.putExtra("flutter_page_args", args);
        intent.putExtra("request_code", requestCode);
        return intent;
    }

    @Override
    public Map getPageParams() {
        return pageParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission request is asynchronous; creation continues without waiting, and the
        // result is not handled in this class.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("page_url");
        // The cast holds for intents from createIntent, which always stores a HashMap; an intent
        // without this extra leaves pageParams null.
        pageParams = (HashMap<String, Object>) intent.getSerializableExtra("flutter_page_args");
        intent.getIntExtra("request_code", 0);
    }

    @Override
    public String getPageUrl() {
        return this.pageUrl;
    }
}
