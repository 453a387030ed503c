/*
 * React Native bridge module QYRNApmModule that lets JavaScript report business errors through
 * ReactExceptionUtil.report, filling in defaults for any option left out.
 */
package com.velreren.qyreact.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.velreren.qyreact.exception.ReactExceptionUtil;

@ReactModule(name = ApmModule.CLASS_NAME)
public class ApmModule extends ReactContextBaseJavaModule {
    public static final String CLASS_NAME = "QYRNApmModule";

    private static final String TAG = "tag";
    private static final String DETAIL = "detail";
    private static final String LEVEL = "level";
    private static final String PROPORTION = "proportion";
    private static final String REASON = "reason";

    public ApmModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @ReactMethod
    public void postBizError(ReadableMap options) {
        // Every option is optional: missing keys fall back to empty strings, level 3 and
        // proportion 20, so postBizError({}) still sends a report.
        String tag = options.hasKey(TAG) ? options.getString(TAG) : "";
        String detail = options.hasKey(DETAIL) ? options.getString(DETAIL) : "";
        int level = options.hasKey(LEVEL) ? options.getInt(LEVEL) : 3;
        int proportion = options.hasKey(PROPORTION) ? options.getInt(PROPORTION) : 20;
        String reason = options.hasKey(REASON) ? options.getString(REASON) : "";
        // The reason text becomes the message of a new Throwable, giving the report a stack trace
        // captured at this bridge call.
        ReactExceptionUtil.report(tag, detail, level, proportion, new Throwable(reason), false);
    }
}
