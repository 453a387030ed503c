/*
 * Declares what a pingback manager offers: parameters it adds globally to its pingbacks,
 * interceptors that may drop them, the common parameter appender and delegates it exposes, and the
 * send path, with start and stop around its work. Managers are told apart by the key getBizKey
 * returns.
 */
package org.velreren.android.pingback;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.StringParamGetter;

/**
 * One pingback manager, registered under its business key in PingbackManagerFactory: its global
 * parameters, interceptors and parameter sources, and the queue it sends its pingbacks through.
 */
public interface IPingbackManager {
    void addGlobalParameter(String key, String value);

    /**
     * The getter itself is kept, so a value that changes is read again each time it is used,
     * unlike the String overload.
     */
    void addGlobalParameter(String key, StringParamGetter p);

    void addGlobalParameter(Map<String, String> params);

    void addInterceptor(PingbackInterceptor interceptor);

    String getBizKey();

    PingbackParameterAppender getP1CommonParameter();

    ParameterDelegate getParameterDelegate();

    @Deprecated
    PingbackContext getPingbackContext();

    GlobalExtraParameters.ExtraParameters globalExtraParams();

    void removeGlobalParameter(String key);

    void send(Pingback p);

    /**
     * When the assembler builds its record, it gets this manager's biz key, and it can be recycled
     * afterwards.
     */
    void send(PingbackAssembler<Pingback> assembler);

    void setP1CommonParameter(PingbackParameterAppender appender);

    void start();

    void stop();

    void updateCloudConfigurations();

    void updateCloudConfigurations(JSONObject localCache);
}
