/*
 * Loads a JSON config on a background thread and hands it to a single consumer, through a
 * singleton that init() wires up from an InitConfig. requestUpdate() starts an UpdateThread in one
 * of two modes. Server mode fetches through the JsonSource, passes the result to the consumer,
 * stores it through the JsonDataHolder and then calls the queued UpdateListeners. Cache mode reads
 * the holder first and asks the source only when nothing is cached. The default source reads the
 * body over HttpURLConnection, the default holder keeps the JSON text in SharedPreferences, and
 * debug output is silent unless init() enabled it.
 */
package com.iqiyi.acg.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the init config asynchronously: from the cache first and, if nothing is cached,
 * from the config server. The loaded config is passed to the configured consumer.
 */
public class AcgInitialManager {
    /**
     * Written once under the class lock and read without it; volatile makes the double-checked
     * read in getInstance() see a fully built object.
     */
    private static volatile AcgInitialManager instance;
    private JsonSource configServer;
    private JsonDataHolder configCache;
    private JsonHandler configConsumer;
    private ConfigLoadListener configListener;
    /**
     * Listeners waiting for the next server run; guarded by its own monitor because
     * requestUpdate() adds on the caller's thread while UpdateThread drains it.
     */
    private final List<UpdateListener> updateListeners = new ArrayList<>();

    private UpdateThread updateThread;
    private boolean debugEnabled;
    private Logger2 externalLogger;
    /**
     * Each message is dropped unless debugEnabled is true; otherwise it goes to externalLogger
     * when one was supplied, else to android.util.Log.
     */
    private Logger2 logger = new Logger2() {
        @Override
        public void d(String tag, String msg) {
            if(!debugEnabled){
                return;
            }
            if(externalLogger != null){
                externalLogger.d(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }

        @Override
        public void w(String tag, String msg) {
            if(!debugEnabled){
                return;
            }
            if(externalLogger != null){
                externalLogger.w(tag, msg);
            } else {
                Log.w(tag, msg);
            }
        }
    };

    public static AcgInitialManager getInstance(){
        if(instance == null){
            synchronized (AcgInitialManager.class){
                if(instance == null){
                    instance = new AcgInitialManager();
                }
            }
        }
        return instance;
    }

    private AcgInitialManager(){

    }

    /**
     * A null config is ignored. Supplied implementations win over the defaults: configServer comes
     * from config.storage or a DefaultConfigServer built from baseUrl, channel and appKey, and
     * configCache comes from config.network or a DefaultConfigCache on config.context. The last
     * call starts the first cache-mode load, so every field must be set before it.
     */
    public void init(InitConfig config){
        if(config == null){
            return;
        }
        this.externalLogger = config.logSink;
        this.configConsumer = config.plugin;
        this.configListener = config.callback;
        if(config.storage != null){
            configServer = config.storage;
        } else {
            configServer = new DefaultConfigServer(config.baseUrl, config.channel, config.appKey);
        }

        if(config.network != null){
            configCache = config.network;
        } else {
            configCache = new DefaultConfigCache(config.context);
        }

        this.debugEnabled = config.enabled;
        requestUpdate(null, false);
    }

    /**
     * request update config from server or cache
     * if fromServer is false and a consumer is set, the listener is called at once
     *
     * @param listener notified after a server update has been applied
     * @param fromServer true to fetch the config from the server
     */
    public void requestUpdate(UpdateListener listener, boolean fromServer){
        // In cache mode, when a consumer already exists and a listener is given, the listener runs
        // at once on the caller's thread and no thread starts; without a listener, cache mode
        // still goes on to start a load.
        if(!fromServer){
            if(configConsumer != null && listener != null){
                listener.onUpdate();
                return;
            }
        }
        if(listener != null){
            synchronized (updateListeners) {
                this.updateListeners.add(listener);
            }
        }
        // A live, uninterrupted worker of the same mode absorbs this request and the listener
        // stays queued. A worker of the other mode does not block a new one, so two workers can
        // run at the same time.
        if(updateThread != null && !updateThread.cancelled){
            if(updateThread.isAlive() && !updateThread.isInterrupted() && fromServer == updateThread.fromServer){
                return;
            }
        }

        updateThread = new UpdateThread(fromServer);
        updateThread.start();
    }

    /**
     * Get the storage container of config object
     * Recommend the method to be called after request update success
     * otherwise the consumer maybe incomplete
     *
     * @return null if no consumer is set or an Exception is caught, otherwise the config consumer instance
     */
    public <T extends JsonHandler> T getConsumer(){
        // The cast is unchecked and erased, so it cannot fail here; a mismatched T shows up as a
        // ClassCastException at the caller's assignment.
        T result = null;
        try {
            if(configConsumer != null){
                result = (T) configConsumer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Class <code>DefaultConfigServer</code>
     * is for requesting the init config from the config server
     */
    private class DefaultConfigServer implements JsonSource {
        private String baseUrl;
        private String qualifier;
        private String fileName;

        DefaultConfigServer(String baseUrl, String qualifier, String fileName){
            this.baseUrl = baseUrl;
            this.qualifier = qualifier;
            this.fileName = fileName;
        }

        /**
         * Just simply return a JSONObject of some config
         *
         * @return JSONObject of ACG Config,
         *         null if cannot find it
         */
        @Override
        public JSONObject getJson() {
            // Each failure, whether an empty or malformed URL, a connection error, a non-200
            // status, or a read or parse error, yields null, so callers only test for null.
            String url = buildUrl();
            logger.d("AcgInitialManager", "DefaultAcgConfigServer.getConfig() with URL <== " + url);
            // check url address
            if(TextUtils.isEmpty(url)){
                return null;
            }
            // parse uri
            URL uri = null;
            try {
                uri = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if(uri == null){
                return null;
            }
            // make http connection
            HttpURLConnection connection = null;
            // Stays 0 when opening the connection or reading the status throws, which sends the
            // flow into the non-200 branch and returns null.
            int code = 0;
            try {
                connection = (HttpURLConnection) uri.openConnection();
                code = connection.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //judge response code
            if(code != HttpURLConnection.HTTP_OK){
                if(connection != null){
                    connection.disconnect();
                }
                return null;
            }

            JSONObject result = null;
            InputStream in = null;
            ByteArrayOutputStream outputStream = null;
            // get result
            try {
                in = connection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                // The body is copied in 1024-byte chunks until read() returns -1 and only then
                // decoded as UTF-8, so a multi-byte character split across chunks is joined before
                // decoding.
                byte[] input = new byte[1024];
                int pos;
                while((pos = in.read(input)) != -1){
                    outputStream.write(input, 0, pos);
                }
                String finalResult = outputStream.toString(Charset.forName("UTF-8").name());
                result = new JSONObject(finalResult);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(outputStream != null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Building an url for fetching the specific config:
         * baseUrl, then qualifier followed by "." if it is set, then fileName + ".prop.json"
         *
         * @return the config url
         */
        public String buildUrl(){
            String url = null;
            // baseUrl must be non-null, because the StringBuilder constructor throws
            // NullPointerException on null, and no separator is inserted after it. Example:
            // baseUrl "B/", qualifier "q" and fileName "f" give "B/q.f.prop.json"; an empty
            // qualifier gives "B/f.prop.json".
            StringBuilder build = new StringBuilder(baseUrl);
            if(!TextUtils.isEmpty(qualifier)){
                String preposition = qualifier + ".";
                build.append(preposition);
            }
            build.append(fileName);
            build.append(".prop");
            build.append(".json");
            url = build.toString();
            return url;
        }
    }

    /**
     * Class <code>DefaultConfigCache</code> stores the config JSONObject
     * in SharedPreferences
     */
    private class DefaultConfigCache implements JsonDataHolder{
        /** cache name **/
        private final static String CONFIG_NAME = "AcgInitConfigSP_";
        private Context context;
        DefaultConfigCache(Context context){
            this.context = context;
        }

        @Override
        public JSONObject getData() {
            logger.d("AcgInitialManager", "DefaultAcgConfigCache.getConfig()");
            // The whole config is one string under the key "Properties" in the private preferences
            // file CONFIG_NAME. A missing or empty value returns null, and text that is not valid
            // JSON is logged and also returns null.
            SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
            String key = "Properties";
            String value = sp.getString(key, "");
            logger.d("AcgInitialManager", "DefaultAcgConfigCache.getConfig() As String <==" + value);
            if(TextUtils.isEmpty(value)){
                return null;
            }

            JSONObject result = null;
            try {
                result = new JSONObject(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.d("AcgInitialManager", "DefaultAcgConfigCache.getConfig() As JSONObject<==" + result);
            return result;
        }

        @Override
        public void setData(JSONObject hold) {
            logger.d("AcgInitialManager", "DefaultAcgConfigCache.saveConfig()<==" + hold);
            // A failed server fetch arrives here as null and is dropped, so the text cached
            // earlier is kept, not erased.
            if(hold == null || context == null){
                logger.w("AcgInitialManager", "DefaultAcgConfigCache.saveConfig Failed: config == null or context == null");
                return;
            }
            String value = hold.toString();
            SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
            String key = "Properties";
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so a later getData() in the same process already sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     *  Class <code>UpdateThread</code> manage and coordinate the fetching from config server and cache.
     **/
    private class UpdateThread extends Thread {
        private boolean fromServer;
        /**
         * Checked between steps, so a cancelled worker stops before its next dispatch, store or
         * callback; requestUpdate() treats a cancelled worker as absent.
         */
        private boolean cancelled = false;
        UpdateThread(boolean fromServer){
            this.fromServer = fromServer;
        }
        @Override
        public void run() {
            if(cancelled){
                return;
            }
            //cannot init
            if(configServer == null || configConsumer == null){
                return;
            }
            JSONObject result = null;
            // update config from server
            if(this.fromServer){
                result = configServer.getJson();
                logger.d("AcgInitialManager", "UpdateThread.run() getConfig from Server <== " + result);
                // Listeners are copied and cleared under the lock before the result is checked, so
                // each queued listener lands in at most one server run's copy; when the fetch
                // returns null, the copied listeners are discarded without being called.
                List<UpdateListener> tempUpdates;
                synchronized (updateListeners) {
                    tempUpdates = new ArrayList<>(updateListeners);
                    updateListeners.clear();
                }
                if(result == null){
                    return;
                }
                if(cancelled){
                    return;
                }
                // dispatch the config to the waiting line
                this.dispatchConfig(result);
                if(cancelled){
                    return;
                }
                if(configCache != null){
                    configCache.setData(result);
                }
                // call back to notify it had been updated
                for(UpdateListener listener : tempUpdates){
                    if(cancelled){
                        return;
                    }
                    listener.onUpdate();
                }
                return;
            }
            // make it check cache, and refresh later
            if(configCache != null){
                result = configCache.getData();
            }

            if(result != null) {
                this.dispatchConfig(result);
            }

            if(configListener != null && !cancelled){
                configListener.onCacheChecked(result != null);
            }
            // update the cache from config server
            if(result == null && configServer != null){
                result = configServer.getJson();
                if(!cancelled){
                    // The fetched result is stored, dispatched and announced only when a cache
                    // holder exists; with no holder, the fetched config does not reach the
                    // consumer.
                    if(configCache != null){
                        configCache.setData(result);
                        if(result != null){
                            this.dispatchConfig(result);
                        }
                        if(configListener != null){
                            configListener.onConfigFetched();
                        }
                    }
                }
            }
            logger.d("AcgInitialManager", "UpdateThread.run() getConfig from Server <== " + result);
            // configListener is an outer field, so once one cache-mode run reaches this line,
            // later runs find it null and skip onCacheChecked and onConfigFetched.
            configListener = null;
        }
        /**
         * Hands a non-null config to the consumer on this worker thread, so handleJson() runs off
         * the caller's thread.
         */
        private void dispatchConfig(JSONObject config){
            if(config == null){
                return;
            }
            configConsumer.handleJson(config);
        }
    }
}
