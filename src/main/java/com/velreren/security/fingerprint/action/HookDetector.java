/*
 * Checks a JSON-configured list of Java methods and constructors for hooks by loading each one by
 * reflection and testing whether it carries the native modifier. Both check methods parse the same
 * config shape, an array of objects with key, clazz, method, param and type, into Hook entries,
 * and skip any entry that fails to parse. They then resolve each entry's class, parameter types
 * (through parseClass) and member. checkHookJavaNew reports hooked entries by their position and
 * signs that list with ParamSigner, while checkHookJava reports them by key in a map encoded with
 * MapEncoder.
 */
package com.velreren.security.fingerprint.action;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import fingerprint.sdk.core.internal.ParamSigner;
import fingerprint.sdk.core.internal.util.MapEncoder;

import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class HookDetector {
    /**
     * Java method or constructor to check for hooks
     */
    @Keep
    public static class Hook {
        /**
         * Only TYPE_CONSTRUCTOR changes behaviour in the checks; any other type value, including
         * TYPE_NORMAL and TYPE_STATIC, is looked up as a declared method by name.
         */
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_STATIC = 2;
        public static final int TYPE_CONSTRUCTOR = 3;

        /**
         * Only checkHookJava reads this, using it as the key in its result map; checkHookJavaNew
         * reports positions instead.
         */
        public String key;  // 返回的hook标识
        /**
         * May use slashes as separators: both checks turn each '/' into '.' before Class.forName,
         * so "java/lang/String" loads java.lang.String.
         */
        public String clazz; // 类名
        public String method; // 方法名
        /**
         * Parameter type names handed to parseClass; null or empty means the member is looked up
         * with no parameters.
         */
        public List<String> params; // 参数列表
        public int type; // 类型

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getClazz() {
            return clazz;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static final String TAG = "HookDetector";

    /**
     * Returns the signed list of positions of hooked entries, or an empty string for an empty
     * config, a config that is not a JSON array, or one with no parseable entries.
     */
    public static String checkHookJavaNew(String hookConfig) {
        if (TextUtils.isEmpty(hookConfig)) {
            return "";
        }
        try {
            List<Hook> hookList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(hookConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry has its own try, so a missing or mistyped field drops only that
                // entry; all five fields are required and param must be an array, though it may be
                // empty.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String key = jsonObject.getString("key");
                    String clazz = jsonObject.getString("clazz");
                    String method = jsonObject.getString("method");
                    JSONArray jsonParams = jsonObject.getJSONArray("param");
                    int type = jsonObject.getInt("type");

                    Hook hook = new Hook();
                    hook.setKey(key);
                    hook.setClazz(clazz);
                    hook.setMethod(method);
                    hook.setType(type);

                    List<String> params = new ArrayList<>();
                    for (int j = 0; j < jsonParams.length(); j++) {
                        params.add(jsonParams.getString(j));
                    }
                    hook.setParams(params);
                    hookList.add(hook);
                } catch (Exception e) {
                    FpDebugLog.log(TAG, e);
                }
            }
            // Nothing parsed means nothing to check, so signing is skipped.
            if (hookList.size() == 0) {
                return "";
            }

            List<String> hookResList = new ArrayList<>();
            // i is the position in hookList, not in the JSON array: if JSON entry 0 is malformed
            // and dropped, JSON entry 1 is checked and reported as 0.
            for (int i = 0; i < hookList.size(); i++) {
                Hook hook = hookList.get(i);
                // A missing class, member or parameter type throws inside this try and leaves the
                // entry unreported, the same as a member that is not native.
                try {
                    Class<?> clz = Class.forName(hook.getClazz().replace("/", "."));
                    Member member;
                    int type = hook.getType();
                    List<String> params = hook.getParams();
                    // Constructors go through getConstructor, which finds only public
                    // constructors; methods go through getDeclaredMethod, which finds any access
                    // level but only members declared on clz itself, not inherited ones.
                    if (type == Hook.TYPE_CONSTRUCTOR) {
                        member = params != null && params.size() != 0
                                ? clz.getConstructor(parseClass(params))
                                : clz.getConstructor();
                    } else {
                        member = params != null && params.size() != 0
                                ? clz.getDeclaredMethod(hook.getMethod(), parseClass(params))
                                : clz.getDeclaredMethod(hook.getMethod());
                    }

                    // a Java member that has become native is reported as hooked
                    int modifiers = member.getModifiers();
                    if (Modifier.isNative(modifiers)) {
                        hookResList.add(String.valueOf(i));
                    }
                } catch (Exception ignored) {
                }
            }

            // Even when no member is native, the empty position list is still passed to sign.
            return ParamSigner.sign("", hookResList);
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
        }
        return "";
    }

    /**
     * Same parsing and lookup as checkHookJavaNew, but each native member is recorded under its
     * key with the value "1"; members found not native are left out rather than mapped to another
     * value.
     */
    public static String checkHookJava(String hookConfig) {
        if (TextUtils.isEmpty(hookConfig)) {
            return "";
        }
        try {
            List<Hook> hookList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(hookConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String key = jsonObject.getString("key");
                    String clazz = jsonObject.getString("clazz");
                    String method = jsonObject.getString("method");
                    JSONArray jsonParams = jsonObject.getJSONArray("param");
                    int type = jsonObject.getInt("type");

                    Hook hook = new Hook();
                    hook.setKey(key);
                    hook.setClazz(clazz);
                    hook.setMethod(method);
                    hook.setType(type);

                    List<String> params = new ArrayList<>();
                    for (int j = 0; j < jsonParams.length(); j++) {
                        params.add(jsonParams.getString(j));
                    }
                    hook.setParams(params);
                    hookList.add(hook);
                } catch (Exception e) {
                    FpDebugLog.log(TAG, e);
                }
            }
            if (hookList.size() == 0) {
                return "";
            }

            // Entries sharing a key collapse to one map entry; since only "1" is ever stored, no
            // result is lost.
            Map<String, String> hookResMap = new HashMap<>();
            for (Hook hook : hookList) {
                try {
                    Class<?> clz = Class.forName(hook.getClazz().replace("/", "."));
                    Member member;
                    int type = hook.getType();
                    List<String> params = hook.getParams();
                    if (type == Hook.TYPE_CONSTRUCTOR) {
                        member = params != null && params.size() != 0
                                ? clz.getConstructor(parseClass(params))
                                : clz.getConstructor();
                    } else {
                        member = params != null && params.size() != 0
                                ? clz.getDeclaredMethod(hook.getMethod(), parseClass(params))
                                : clz.getDeclaredMethod(hook.getMethod());
                    }

                    // a Java member that has become native is reported as hooked
                    int modifiers = member.getModifiers();
                    if (Modifier.isNative(modifiers)) {
                        hookResMap.put(hook.getKey(), "1");
                    }
                } catch (Exception ignored) {
                }
            }

            return MapEncoder.encode(hookResMap).toString();
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
        }
        return "";
    }

    /**
     * Primitive keywords map to their TYPE classes because Class.forName cannot load primitives;
     * every other name goes through Class.forName unchanged, so it must be a binary name with
     * dots, unlike clazz, and array types need descriptor form such as "[I".
     */
    public static Class[] parseClass(List<String> classes) throws ClassNotFoundException {
        if (classes != null && classes.size() != 0) {
            List<Class<?>> clzList = new ArrayList<>();

            for (String clzName : classes) {
                Class<?> clz;
                switch (clzName) {
                    case "boolean":
                        clz = Boolean.TYPE;
                        break;
                    case "byte":
                        clz = Byte.TYPE;
                        break;
                    case "char":
                        clz = Character.TYPE;
                        break;
                    case "double":
                        clz = Double.TYPE;
                        break;
                    case "float":
                        clz = Float.TYPE;
                        break;
                    case "int":
                        clz = Integer.TYPE;
                        break;
                    case "long":
                        clz = Long.TYPE;
                        break;
                    case "short":
                        clz = Short.TYPE;
                        break;
                    default:
                        // An unknown name throws ClassNotFoundException, which makes the caller
                        // treat that entry as not hooked.
                        clz = Class.forName(clzName);
                        break;
                }

                clzList.add(clz);
            }
            Class[] arrClass = new Class[clzList.size()];
            clzList.toArray(arrClass);
            return arrClass;
        }
        // Null or empty input gives null; both callers avoid this path by calling the no-argument
        // lookup instead.
        return null;
    }
}
