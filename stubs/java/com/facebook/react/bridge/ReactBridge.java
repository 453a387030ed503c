/*
 * Stand-in of react-native 0.20.1's ReactBridge, the framework's way into the JS engine (the
 * library's native code, JavaScriptCore over JNI), which can't run on the JVM. A plain stand-in of
 * that engine: it takes the modules' table and the bundle that the framework hands it and runs no
 * script; each call that the framework makes into JS is kept by name (module, method, arguments as
 * JSON), so that the host can show what a page's script was asked. No script runs, so nothing calls
 * the native modules back.
 */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import com.facebook.jni.Countable;
import com.facebook.react.bridge.queue.MessageQueueThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactBridge extends Countable {
    /** What each bridge was handed, oldest first: "script NAME", "Module.method(ARGS)", "callback N(ARGS)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private final JavaScriptExecutor mJSExecutor;
    /** JS module id, then method id, to their names (the config's localModulesConfig). */
    private final Map<Integer, String> mModules = new HashMap<>();
    private final Map<String, String> mMethods = new HashMap<>();

    public ReactBridge(JavaScriptExecutor jsExecutor, ReactCallback callback,
            MessageQueueThread nativeModulesQueueThread) {
        mJSExecutor = jsExecutor;
    }

    /** The bundle must be there, as the engine reads it; its script is not run. */
    public void loadScriptFromAssets(AssetManager assetManager, String assetName) {
        try {
            InputStream in = assetManager.open(assetName);
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("Unable to load the bundle asset " + assetName, e);
        }
        CALLS.add("script assets://" + assetName);
    }

    public void loadScriptFromFile(String fileName, String sourceURL) {
        if (fileName != null && !new File(fileName).isFile()) {
            throw new RuntimeException("Unable to load the bundle file " + fileName);
        }
        CALLS.add("script " + (fileName != null ? fileName : sourceURL));
    }

    public void callFunction(int moduleId, int methodId, NativeArray arguments) {
        String module = mModules.containsKey(moduleId) ? mModules.get(moduleId) : "module" + moduleId;
        String method = mMethods.containsKey(moduleId + "." + methodId)
                ? mMethods.get(moduleId + "." + methodId) : "method" + methodId;
        CALLS.add(module + "." + method + "(" + arguments + ")");
    }

    public void invokeCallback(int callbackID, NativeArray arguments) {
        CALLS.add("callback " + callbackID + "(" + arguments + ")");
    }

    /** Reads the JS modules' names from the batched bridge's config; other globals are not used. */
    public void setGlobalVariable(String propertyName, String jsonEncodedArgument) {
        if (!"__fbBatchedBridgeConfig".equals(propertyName)) {
            return;
        }
        try {
            JSONObject modules = new JSONObject(jsonEncodedArgument).optJSONObject("localModulesConfig");
            if (modules == null) {
                return;
            }
            for (Iterator<String> names = modules.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject module = modules.getJSONObject(name);
                int moduleId = module.getInt("moduleID");
                mModules.put(moduleId, name);
                JSONObject methods = module.getJSONObject("methods");
                for (Iterator<String> methodNames = methods.keys(); methodNames.hasNext(); ) {
                    String method = methodNames.next();
                    mMethods.put(moduleId + "." + methods.getJSONObject(method).getInt("methodID"), method);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad bridge config: " + jsonEncodedArgument, e);
        }
    }

    public boolean supportsProfiling() {
        return false;
    }

    public void startProfiler(String title) {
    }

    public void stopProfiler(String title, String filename) {
    }

    public void handleMemoryPressure(MemoryPressure level) {
    }

    @Override
    public void dispose() {
        mJSExecutor.close();
        mJSExecutor.dispose();
    }
}
