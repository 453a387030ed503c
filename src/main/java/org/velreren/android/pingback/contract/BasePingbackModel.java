/*
 * Abstract base that turns a configured model into a Pingback. Subclasses supply the URL, the
 * signature values, a name and their own parameters. send picks a manager by biz key and passes
 * the model to it, and assemble builds the Pingback from the send options, the cached signature,
 * the name, the model's parameters and the extra parameters. The send options are protected
 * fields: reset restores their defaults, recycle calls reset, and subclasses' init may override
 * them after a reset. Extra parameters build up in a map that is created on the first extra call.
 */
package org.velreren.android.pingback.contract;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.IPingbackManager;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackAssembler;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackManagerFactory;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.utils.PingbackStringUtils;

public abstract class BasePingbackModel implements PingbackAssembler<Pingback> {
    /**
     * Null until the first extra call. reset clears the map but keeps it for reuse.
     */
    protected Map<String, String> mExtraParams = null;
    /**
     * Cache for getSignature. reset sets it back to null so the signature is rebuilt for the next
     * use.
     */
    private String mSignature = null;

    /**
     * -1 means unset: assemble passes retry and delay on only when they are greater than 0.
     */
    protected int mRetry = -1;
    protected long mDelayTimeInMillis = -1L;
    protected boolean mSupportPost = true;
    protected boolean mSupportBatch = true;
    protected boolean mSupportCompress = false;
    protected boolean mDisableAutoParams = false;
    protected boolean mGuarantee = false;
    protected boolean mHighPriority = false;
    protected boolean mSchemaEnabled = false;
    protected String mEventId = null;
    protected boolean mHttps = false;
    protected String mBizKey = null;

    protected BasePingbackModel() {
        // Runs before any model exists, so the manager is initialized before a model can be sent.
        PingbackManager.ensureInitialization();
    }

    /**
     * Joins the values with "||", writing nulls as empty, and removes the trailing separator.
     * {"a", null, "c"} becomes "a||" + "||" + "c||" = "a||||c||", then "a||||c". {null} becomes
     * "||", then "". A null or empty array gives "".
     */
    private String buildSignature() {
        String[] signatureValues = getSignatureValues();
        if (signatureValues != null && signatureValues.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < signatureValues.length; i++) {
                if (signatureValues[i] != null) {
                    sb.append(signatureValues[i]);
                }
                sb.append("||");
            }
            final int len = sb.length();
            // Once the array is non-empty, at least one "||" has been appended, so len is at least
            // 2 here.
            if (len > 1) {
                sb = sb.delete(len - 2, len);
            }
            return sb.toString();
        }

        return "";
    }

    /**
     * Add extra parameters parsed from a query string
     *
     * @param queryString Query string to be added to the parameters
     * @return Current instance BasePingbackModel
     */
    @SuppressWarnings("unchecked")
    @PingbackKeep
    public <T extends BasePingbackModel> T extra(String queryString) {
        // A query string that yields no pairs leaves the map untouched and does not create it.
        Map<String, String> paramMap = PingbackStringUtils.parseQueryParams(queryString);
        if (!paramMap.isEmpty()) {
            extra(paramMap);
        }
        return (T) this;
    }

    /**
     * Add extra parameter
     *
     * @param key   key
     * @param value value
     * @return Current instance BasePingbackModel
     */
    @SuppressWarnings("unchecked")
    @PingbackKeep
    public <T extends BasePingbackModel> T extra(String key, String value) {
        // Pairs with a null or empty key are dropped silently.
        if (TextUtils.isEmpty(key)) {
            return (T) this;
        }
        if (mExtraParams == null) {
            // Created on demand with an initial capacity of 10. Later extra calls reuse this map
            // and overwrite any duplicate keys.
            mExtraParams = new HashMap<>(10);
        }
        if (value == null) {
            // The value must not be null.
            value = "";
        }
        mExtraParams.put(key, value);
        return (T) this;
    }

    /**
     * Add extra parameters
     *
     * @param params params
     * @return Current instance BasePingbackModel
     */
    @SuppressWarnings("unchecked")
    @PingbackKeep
    public <T extends BasePingbackModel> T extra(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            if (mExtraParams == null) {
                // Sized to the incoming map only when no map exists yet. An existing map is
                // reused, and duplicate keys are overwritten.
                mExtraParams = new HashMap<>(params.size());
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = entry.getValue();
                // Because generics are erased, a raw map can hold values that are not strings.
                // Such values throw in debug builds and are skipped otherwise, while null values
                // are stored as "".
                if (value instanceof String) {
                    mExtraParams.put(key, (String) value);
                } else if (value != null) {
                    if (PingbackLog.isDebug()) {
                        throw new PingbackRuntimeException(
                                "Expecting String value, found: " + value.getClass().getCanonicalName());
                    }
                } else {
                    mExtraParams.put(key, "");
                }
            }
        }

        return (T) this;
    }

    @Deprecated
    @SuppressWarnings("unchecked")
    public <T extends BasePingbackModel> T extraParam(String key, String param) {
        return extra(key, param);
    }

    @PingbackKeep
    public String getEventId() {
        return mEventId;
    }

    /**
     * Returns the signature built from the signature values, cached once built.
     *
     * @return The signature
     */
    @PingbackKeep
    public final String getSignature() {
        // Built once from getSignatureValues. Fields changed after the first call do not alter the
        // cached value until reset clears it.
        if (mSignature == null) {
            mSignature = buildSignature();
        }
        return mSignature;
    }

    protected void onAddingParams(@NonNull Pingback pingback) {
        // The model's own parameters are added first and the extras after, through the Pingback's
        // addParams.
        addParams(pingback);
        if (mExtraParams != null) {
            pingback.addParams(mExtraParams);
        }
    }

    @Deprecated
    public void queryString(String queryString) {
        extra(queryString);
    }

    @Override
    public void recycle() {
        // Subclasses extend reset to clear their own fields and return themselves to their pool,
        // so recycle ends the instance's use.
        reset();
    }

    protected void reset() {

        this.mRetry = -1;
        this.mDelayTimeInMillis = -1L;
        this.mSupportPost = true;
        this.mSupportBatch = true;
        this.mSupportCompress = false;
        this.mDisableAutoParams = false;
        this.mGuarantee = false;
        this.mHighPriority = false;
        this.mSchemaEnabled = false;
        // The map is cleared rather than dropped, so pooled instances reuse it.
        if (this.mExtraParams != null) {
            this.mExtraParams.clear();
        }
        this.mSignature = null;
        this.mEventId = null;
        this.mHttps = false;
        this.mBizKey = null;
    }

    /**
     * Send pingback
     */
    public final void send() {
        // The default key is stored on the model and stays until reset. If no manager exists for
        // the key, the pingback is silently not sent.
        if (this.mBizKey == null) {
            this.mBizKey = PingbackManager.getDefaultBizKey();
        }
        IPingbackManager pingbackManager = PingbackManagerFactory.getPingbackManager(this.mBizKey);
        if (pingbackManager != null) {
            pingbackManager.send(this);
        }
    }

    public final BasePingbackModel setBizKey(String bizKey) {
        this.mBizKey = bizKey;
        return this;
    }

    public final BasePingbackModel setDelayTimeInMillis(long delayTimeInMillis) {
        this.mDelayTimeInMillis = delayTimeInMillis;
        return this;
    }

    public final BasePingbackModel setDisableAutoParams(boolean disableAutoParams) {
        this.mDisableAutoParams = disableAutoParams;
        return this;
    }

    public final BasePingbackModel setEventId(String eventId) {
        this.mEventId = eventId;
        return this;
    }

    public final BasePingbackModel setGuarantee(boolean guarantee) {
        this.mGuarantee = guarantee;
        return this;
    }

    public final BasePingbackModel setHighPriority(boolean highPriority) {
        this.mHighPriority = highPriority;
        return this;
    }

    public final BasePingbackModel setHttps(boolean https) {
        this.mHttps = https;
        return this;
    }

    public final BasePingbackModel setRetry(int retry) {
        this.mRetry = retry;
        return this;
    }

    public final BasePingbackModel setSupportBatch(boolean supportBatch) {
        this.mSupportBatch = supportBatch;
        return this;
    }

    public final BasePingbackModel setSupportCompress(boolean supportCompress) {
        this.mSupportCompress = supportCompress;
        return this;
    }

    public final BasePingbackModel setSupportPost(boolean supportPost) {
        this.mSupportPost = supportPost;
        return this;
    }

    @Override
    public final Pingback assemble(String bizKey) {
        // The bizKey argument, not mBizKey, is the key set on the built Pingback.
        String url = getUrl();

        // Force https protocol if mHttps is true
        if (mHttps) {
            url = url.replaceFirst("http://", "https://");
        }
        Pingback pingback = Pingback.instantPingback()
                .initUrl(url)
                .setBizKey(bizKey);
        // Batching stays at the Pingback's default unless the model turns it off.
        if (!mSupportBatch) {
            pingback.disableBatch();
        }
        if (mSupportPost) {
            pingback.usePostMethod();
        } else {
            pingback.useGetMethod();
        }
        if (mDisableAutoParams) {
            pingback.disableDefaultParams();
        }
        // Zero or -1 leaves the Pingback's own retry and delay defaults in place. For example, a
        // retry of 3 enables three retries, while 0 enables none.
        if (mRetry > 0) {
            pingback.enableRetry(mRetry);
        }
        if (mDelayTimeInMillis > 0) {
            pingback.setDelayTimeMillis(mDelayTimeInMillis);
        }

        pingback.setSupportCompress(mSupportCompress);
        pingback.setGuaranteed(mGuarantee);
        pingback.setHighPriority(mHighPriority);
        // This may build the signature now, using the subclass's field values as they stand at
        // assembly.
        pingback.setSignature(getSignature());
        pingback.setName(getName());
        pingback.setSchemaEventId(mEventId);
        pingback.setEnableSchema(mSchemaEnabled);
        // Parameters are added last, after every send option has been set.
        onAddingParams(pingback);

        return pingback;
    }

    /**
     * Add params that are defined by every single pingback model
     *
     * @param pingback The instance of {@link Pingback}
     */
    protected void addParams(@NonNull Pingback pingback) {
    }

    /**
     * Get name of pingback
     *
     * @return Name of pingback
     */
    @PingbackKeep
    public String getName() {
        // Default name is empty. Concrete models return their own name.
        return "";
    }

    /**
     * Get signature values, they are used to generate a signature.
     *
     * @return String array the signature values of current pingback
     */
    protected abstract String[] getSignatureValues();

    /**
     * Get the url address of current pingback
     *
     * @return url address
     */
    protected abstract String getUrl();

    /**
     * Initialize instance
     */
    protected void init() {
    }

    protected long delayInMillis() {
        return -1L;
    }

    protected boolean disableAutoParams() {
        return false;
    }

    protected boolean isGuarantee() {
        return false;
    }

    protected int retryCount() {
        return -1;
    }

    protected boolean supportBatch() {
        return true;
    }

    protected boolean supportPost() {
        return true;
    }

}
