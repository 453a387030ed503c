/*
 * Holds a business message as plain state set through chained setters and turns it into JSON in
 * serialize(). The app's parser set in QYExceptionUtils is asked first, and only when it returns
 * null does the class build the JSON itself with org.json, nesting the detail's own object.
 */
package org.velreren.android.bizexception.biz;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.utils.QYExceptionUtils;

/**
 * The business message reported with an exception: level, module, tag and detail, serialized as
 * JSON.
 */
@BizExceptionKeep
public class QYExceptionBizMessage {
    private int mLevel;
    private String mModule;
    private String mTag;
    private QYExceptionBizMessageDetail mDetail;

    public QYExceptionBizMessage setLevel(int level) {
        mLevel = level;
        return this;
    }

    public QYExceptionBizMessage setModule(String module) {
        mModule = module;
        return this;
    }

    public QYExceptionBizMessage setTag(String tag) {
        mTag = tag;
        return this;
    }

    public QYExceptionBizMessage setDetail(QYExceptionBizMessageDetail detail) {
        mDetail = detail;
        return this;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getModule() {
        return mModule;
    }

    public String getTag() {
        return mTag;
    }

    public QYExceptionBizMessageDetail getDetail() {
        return mDetail;
    }

    /**
     * @return the message as JSON, through the app's parser where one is set
     */
    public String serialize() {
        String json = QYExceptionUtils.toJson(this);
        if (json != null) {
            return json;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("level", mLevel);
            // Null module and tag become "", so both keys are always present, and a null detail
            // drops its key. Example: level 2, module "player", no tag and detail ("load failed",
            // 1, 100) give level 2, module "player", tag "" and detail {desc "load failed",
            // proportion "1/100"}.
            object.put("module", mModule == null ? "" : mModule);
            object.put("tag", mTag == null ? "" : mTag);
            if (mDetail != null) {
                object.put("detail", mDetail.toJson());
            }
            return object.toString();
        } catch (JSONException e) {
            // Null reaches the caller when building the JSON throws.
            return null;
        }
    }
}
