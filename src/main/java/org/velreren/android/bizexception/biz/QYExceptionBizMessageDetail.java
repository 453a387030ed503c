package org.velreren.android.bizexception.biz;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.bizexception.BizExceptionKeep;

/**
 * The detail of a business message: what went wrong, in words, and the sampling share it was
 * reported under (seed out of range).
 */
@BizExceptionKeep
public class QYExceptionBizMessageDetail {
    private String mDesc;
    private int mSeed;
    private int mRange;

    public QYExceptionBizMessageDetail(String desc) {
        mDesc = desc;
    }

    public QYExceptionBizMessageDetail setProportion(int seed, int range) {
        mSeed = seed;
        mRange = range;
        return this;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getSeed() {
        return mSeed;
    }

    public int getRange() {
        return mRange;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("desc", mDesc == null ? "" : mDesc);
        json.put("proportion", mSeed + "/" + mRange);
        return json;
    }
}
