/*
 * Keeps the current event schema for one parameter delegate, loaded from a per-p1 file in the
 * app's files directory or from a bundled asset, and then asks the server for a newer one.
 * loadSchema reads the cache and rejects it through needReloadAssets when its stamped client
 * version, API version or test flag no longer match. It then falls back to assets and calls
 * updateSchema. The asynchronous response replaces, merges into or clears mSchema and rewrites the
 * cache file. The static sEnabled and sTest flags are shared by all instances, and
 * setEnabled(true) must run before loadSchema or getSchema do anything.
 */
package org.velreren.android.pingback.internal.schema;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.utils.FileUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SchemaManager {
    static final String TAG = "SchemaManager";

    /**
     * Response codes: full replaces the schema, diff is merged into it, and ignore clears it and
     * stores a marker file.
     */
    static final String CODE_FULL = "E0001"; // Full data
    static final String CODE_DIFF = "E0000"; // Diff data
    static final String CODE_IGNORE = "E9999"; // Ignored

    private static final String URL = "https://pingback-schema.example/openapi/v2/frontend/listEvent";
    private static final String TEST_URL = "https://pingback-schema.example/test/openapi/v2/frontend/listEvent";

    /**
     * Written into schema_v of each saved schema and compared on load; a cache holding any other
     * value is rejected.
     */
    private static final String SCHEMA_API_VERSION = "2";
    private static final String LOCAL_FILE_NAME = "pb_schema";
    private static final String LOCAL_FILE_NAME_JSON = LOCAL_FILE_NAME + ".json";

    /**
     * Static, so setEnabled and setTestMode apply to every instance. sTest also selects the test
     * endpoint and must match the cached isTest flag.
     */
    private static boolean sEnabled = false;
    private static boolean sTest = false;

    /**
     * Set on the first enabled loadSchema call, so the load and the network update run at most
     * once per instance.
     */
    private boolean mLoaded = false;

    private ParameterDelegate mParameterDelegate;
    private Schema mSchema = null;

    public SchemaManager(@NonNull ParameterDelegate parameterDelegate) {
        this.mParameterDelegate = parameterDelegate;
    }

    @Nullable
    private static File getLocalFile(Context context, String p1) {
        if (context == null)
            return null;

        // The name includes p1, so each p1 value gets its own file; for example p1 "abc" maps to
        // pb_schema_abc.
        return new File(context.getFilesDir(), LOCAL_FILE_NAME + "_" + p1);
    }

    /**
     * Returns true when the cache cannot be used: there is no schema, a non-empty stamped client
     * version differs from the current one, schemaVersion is not "2", or the test flag differs
     * from sTest. For example, a cache stamped bv "1.2" is rejected when the client reports "1.3",
     * while a cache with an empty bv passes that check.
     */
    private static boolean needReloadAssets(Schema schema, String clientVersion) {
        if (schema == null) return true;

        if (!TextUtils.isEmpty(schema.bizVersion)) {
            if (!schema.bizVersion.equals(clientVersion))
                return true;
        }

        if (!SCHEMA_API_VERSION.equals(schema.schemaVersion))
            return true;

        return (schema.isTest != sTest);
    }

    @Nullable
    private static Schema parseSchema(String source) {
        if (TextUtils.isEmpty(source)) return null;
        try {
            return Schema.fromJsonObject(new JSONObject(source));
        } catch (JSONException e) {
            PingbackLog.e(TAG, e);
            return null;
        }
    }

    /**
     * Tries the plain JSON asset first and the gzip asset named without an extension second.
     * Returns null when both are missing or empty.
     */
    private static String readFromAssets(Context context) {
        String sourceData = FileUtils.readFromAssets(context, LOCAL_FILE_NAME_JSON);
        if (!TextUtils.isEmpty(sourceData)) {
            PingbackLog.i(TAG, "JSON file located!");
            return sourceData;
        }

        sourceData = FileUtils.readGzipFromAssets(context, LOCAL_FILE_NAME);
        if (!TextUtils.isEmpty(sourceData)) {
            PingbackLog.i(TAG, "GZIP file located!");
            return sourceData;
        }

        return null;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setTestMode(boolean t) {
        sTest = t;
    }

    /**
     * Does nothing unless enabled. An empty p1 throws in debug builds and is dropped silently
     * otherwise. dataVersion is sent as pv only when it is non-empty, and storage decides whether
     * a response with an unknown code still rewrites the cache.
     */
    private void updateSchema(final Context context, final String pingbackP1, String clientVersion, String dataVersion, final boolean storage) {
        if (!sEnabled) return;

        if (TextUtils.isEmpty(pingbackP1)) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("Missing p1 parameter!");
            }
            return;
        }

        String url = sTest ? TEST_URL : URL;
        StringBuilder uriBuilder = new StringBuilder(url);

        uriBuilder
            .append("?p1=").append(pingbackP1)
            .append("&bv=").append(clientVersion);
        if (!TextUtils.isEmpty(dataVersion)) {
            uriBuilder.append("&pv=").append(dataVersion);
        }

        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(uriBuilder.toString());
        builder.setMethod(HttpRequest.Method.GET);
        builder.setCacheEnabled(false);
        builder.setResponseClass(String.class);
        builder.setCacheOnly();

        HttpRequest<String> request = builder.build();
        request.enqueue(new Callback2<String>() {
            // A null or empty string is written as "{}". parseSchema later turns that into null
            // because it has no data object, which sends the next load to the assets.
            private void dumpToFile(String rsp) {
                String sourceData = TextUtils.isEmpty(rsp) ? "{}" : rsp;
                FileUtils.writeFile(sourceData, getLocalFile(context, pingbackP1));
            }

            // Sets schemaVersion on every parsed response schema. Returns null under the same
            // conditions as Schema.fromJsonObject.
            @Nullable
            private Schema parseFromResponse(@NonNull JSONObject json) {
                Schema schema = Schema.fromJsonObject(json);
                if (schema != null) {
                    schema.schemaVersion = SCHEMA_API_VERSION;
                }

                return schema;
            }

            @Override
            public void onErrorResponse(Exception exception) {
                PingbackLog.e(TAG, exception);
            }

            // Runs as the request callback after loadSchema has returned, and replaces mSchema or
            // changes it in place. A body that is not JSON is dropped after its trace is printed.
            @Override
            public void onResponse(String response) {
                long start = System.nanoTime();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json == null) return;

                String code = json.optString("code");
                if (code == null) return ;
                boolean dump = false;
                switch (code) {
                    // Clears the schema and stores a marker file, and leaves dump false. On the
                    // next load the marker parses to null, so needReloadAssets forces the asset
                    // copy.
                    case CODE_IGNORE:
                        PingbackLog.i(TAG, "Ignored");
                        mSchema = null;
                        dumpToFile(Schema.dumpCode(code, clientVersion, sTest));
                        break;

                    // A diff with no events leaves mSchema untouched. Without a current schema a
                    // debug build throws; otherwise nothing is saved, because mSchema stays null.
                    case CODE_DIFF:
                        PingbackLog.i(TAG, "Diff data.");
                        Schema diff = parseFromResponse(json);
                        if (mSchema != null) {
                            mSchema.merge(diff);
                        } else if (PingbackLog.isDebug()) {
                            throw new PingbackRuntimeException("Trying to merge DIFF to a Null sSchema.");
                        }
                        dump = true;
                        break;

                    // A response that fails to parse sets mSchema to null, so nothing is saved and
                    // getSchema then returns null.
                    case CODE_FULL:
                        PingbackLog.i(TAG, "Full data.");
                        mSchema = parseFromResponse(json);
                        dump = true;
                        break;

                    // Unknown codes leave mSchema alone. They rewrite the cache only when storage
                    // is true, meaning the load used assets or rejected the cache.
                    default:
                        PingbackLog.i(TAG, "Unknown code: ", code);
                        dump = storage;
                        break;
                }

                if (PingbackLog.isEnableDetailLog()) {
                    // The nanoTime difference divided by 1,000,000 gives milliseconds; for example
                    // 2,500,000 ns logs 2.5.
                    PingbackLog.i(TAG, "Data parsing cost " + (System.nanoTime() - start) / 1000000.0f, " ms");
                }

                // Stamping with the current values makes needReloadAssets accept this file on the
                // next load.
                if (mSchema != null && dump) {
                    // Stamp the schema with the current client version and mode.
                    mSchema.bizVersion = clientVersion;
                    mSchema.isTest = sTest;
                    mSchema.schemaVersion = SCHEMA_API_VERSION;

                    start = System.nanoTime();
                    dumpToFile(mSchema.dump());
                    if (PingbackLog.isEnableDetailLog()) {
                        PingbackLog.i(TAG, "Dump to file cost " + (System.nanoTime() - start) / 1000000.0f, " ms");
                    }
                }
            }
        });
    }

    /**
     * Returns null while disabled, even if a schema was loaded earlier.
     */
    @Nullable
    public Schema getSchema() {
        if (!sEnabled) return null;
        return mSchema;
    }

    /**
     * Context, client version and p1 are read from the delegate at this point. A null context ends
     * the load before any network update, and mLoaded is already set by then.
     */
    public void loadSchema() {
        if (!sEnabled) return;

        // Make sure loading procedure won't be invoked twice.
        if (mLoaded) return;
        mLoaded = true;

        Context context = mParameterDelegate.getContext();
        String clientVersion = mParameterDelegate.v();
        String pingbackP1 = mParameterDelegate.p1();

        File localFile = getLocalFile(context, pingbackP1);
        if (localFile == null) return;

        Schema schema = null;
        String sourceData = null;

        boolean updating = true;

        // Trying to get local cache
        if (localFile.exists()) {
            PingbackLog.i(TAG, "Loading cache from file...");

            // A readable cache that passes needReloadAssets is kept, and updating becomes false so
            // an unknown response code will not rewrite it. An empty file leaves sourceData empty
            // and falls through to the assets.
            sourceData = FileUtils.readFile(localFile);
            if (!TextUtils.isEmpty(sourceData)) {
                schema = parseSchema(sourceData);

                // If diff found, we reload whole assets file
                if (needReloadAssets(schema, clientVersion)) {
                    schema = null;
                    sourceData = null;
                    updating = true;
                } else {
                    // Cached schema is still valid
                    updating = false;
                }
            }
        }

        // Trying to get from assets
        if (TextUtils.isEmpty(sourceData)) {
            // Reached when there was no file, an empty file or a rejected cache. Asset data is not
            // checked with needReloadAssets.
            PingbackLog.i(TAG, "Loading cache from assets...");
            sourceData = readFromAssets(context);
            updating = true;
        }

        // Build the schema only if some data was loaded
        if (!TextUtils.isEmpty(sourceData)) {
            // schema is already set only when the cache was accepted; otherwise the asset text is
            // parsed here. If neither source had data, mSchema keeps its previous value.
            PingbackLog.i(TAG, "Building local cache");
            if (schema == null) {
                schema = parseSchema(sourceData);
            }

            mSchema = schema;
        }

        // Always update schema after loading ends
        updateSchema(context, pingbackP1, clientVersion, (mSchema != null ? mSchema.version() : ""), updating);
    }
}
