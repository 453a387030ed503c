/*
 * Lets JavaScript open a native Android screen by class name, passing the JS params along as
 * intent extras. Success or failure is reported through the promise.
 */
package com.velreren.qyreact.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = StartNativePageModule.CLASS_NAME)
public class StartNativePageModule extends ReactContextBaseJavaModule {

    public static final String CLASS_NAME = "QYRNStartNativePageModule";

    public StartNativePageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void startNativePage(String clazz, ReadableMap params, Promise promise){
        try {
            Bundle bundle = Arguments.toBundle(params);
            Class tclass = Class.forName(clazz);
            Activity activity = getCurrentActivity();
            // The intent is started from the current activity; when there is none, nothing is
            // started and the promise is rejected instead.
            if(activity != null){
                Intent intent = new Intent(activity, tclass);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                if(promise != null){
                    promise.resolve(null);
                }
            } else if(promise != null){
                promise.reject("CurrentActivityDestroyed", "current activity has been destroyed");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if(promise != null){
                promise.reject("TargetActivityNotFound", "target activity is not found, have you register in AndroidManifest?");
            }
        }
    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }
}
