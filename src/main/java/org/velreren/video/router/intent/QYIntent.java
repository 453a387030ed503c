/*
 * Extends BaseIntent with launch details a URL cannot carry: an extras Bundle, flags, a request
 * code, a for-result switch, a data Uri and a jump type. Most mutators return this for chaining,
 * while setExtras, setRequestCode, setStartForResult and setType return void. merge folds another
 * QYIntent's extras, request code, flags and data into this one.
 */
package org.velreren.video.router.intent;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Router扩展实体，包含不适合在url中配置，但需要跳转时传递的参数
 */
@Keep
public class QYIntent extends BaseIntent {

    /**
     * 普通跳转类型
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 扩展跳转类型
     */
    public static final int TYPE_EXTEND = 1;

    private Uri mData;
    /**
     * Starts as an empty Bundle so writes work at once, and getExtras returns this same object, so
     * edits through either side show in both.
     */
    private Bundle mExtras = new Bundle();
    private int mFlags = 0;
    private int mRequestCode = 0;
    private boolean mStartForResult = false;
    /**
     * Defaults to TYPE_NORMAL; setType stores any int without checking it against the two
     * constants.
     */
    private int mType = TYPE_NORMAL;

    public QYIntent(String url) {
        super(url);
    }

    /**
     * 设置extra参数
     */
    public QYIntent addExtras(Bundle bundle) {
        mExtras.putAll(bundle);
        return this;
    }

    public Uri getData() {
        return mData;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public int getFlags() {
        return mFlags;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getType() {
        return mType;
    }

    public boolean isStartForResult() {
        return mStartForResult;
    }

    /**
     * 合并另一个QYIntent的参数
     */
    public QYIntent merge(QYIntent intent) {
        // The other intent's extras overwrite same-named keys here. Its request code is taken only
        // if non-zero, 0 being the default. Flags are OR-ed, so 0x1 merged with 0x4 gives 0x5, and
        // data replaces only when non-null. Type, start-for-result and the URL are not merged.
        if (intent != null) {
            mExtras.putAll(intent.getExtras());
            if (intent.getRequestCode() != 0) {
                mRequestCode = intent.getRequestCode();
            }
            mFlags |= intent.getFlags();
            if (intent.getData() != null) {
                mData = intent.getData();
            }
        }
        return this;
    }

    public QYIntent setData(Uri data) {
        mData = data;
        return this;
    }

    /**
     * Replaces the bundle instead of merging into it; passing null leaves no bundle for later
     * withParams, addExtras or merge to write into.
     */
    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    /**
     * 设置startActivityForResult使用的requestCode
     */
    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * 是否为startActivityForResult
     */
    public void setStartForResult(boolean startForResult) {
        mStartForResult = startForResult;
    }

    /**
     * 设置跳转类型，{@link QYIntent#TYPE_NORMAL}或{@link QYIntent#TYPE_EXTEND}
     */
    public void setType(int type) {
        mType = type;
    }

    public QYIntent withFlags(int flags) {
        // Overwrites all flags, unlike merge, which ORs them in: flags 0x1 followed by
        // withFlags(0x4) leaves 0x4.
        mFlags = flags;
        return this;
    }

    /**
     * 添加附加参数
     */
    public QYIntent withParams(String k, Serializable v) {
        mExtras.putSerializable(k, v);
        return this;
    }

    public QYIntent withParams(String k, Parcelable v) {
        mExtras.putParcelable(k, v);
        return this;
    }

    public QYIntent withParams(String k, int v) {
        mExtras.putInt(k, v);
        return this;
    }

    public QYIntent withParams(String k, double v) {
        mExtras.putDouble(k, v);
        return this;
    }

    public QYIntent withParams(String k, float v) {
        mExtras.putFloat(k, v);
        return this;
    }

    public QYIntent withParams(String k, char v) {
        mExtras.putChar(k, v);
        return this;
    }

    public QYIntent withParams(String k, CharSequence v) {
        mExtras.putCharSequence(k, v);
        return this;
    }

    public QYIntent withParams(String k, String v) {
        mExtras.putString(k, v);
        return this;
    }

    public QYIntent withParams(String k, long v) {
        mExtras.putLong(k, v);
        return this;
    }

    public QYIntent withParams(String k, boolean v) {
        mExtras.putBoolean(k, v);
        return this;
    }

}
