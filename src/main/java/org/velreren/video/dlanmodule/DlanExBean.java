/*
 * Pooled message bean passed between modules. obtain reuses an instance from a five-slot
 * synchronized pool, or builds a new one, and stores the action code in it. The caller fills the
 * bean through setters and the receiver reads it back. release clears the payload with reset and
 * returns the bean to the pool, so a released bean must not be touched again. The Context and
 * anchor views are held weakly, so their getters can return null.
 */
package org.velreren.video.dlanmodule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 组件之间传递的bean
 */

public class DlanExBean extends ModuleBean {

    /**
     * Limit on idle beans the pool keeps; when the pool is full, a released bean is not stored
     * (the pool's release returns false).
     */
    public static final int POOL_SIZE = 5;

    /**
     * 将 DlanExBean 单独做一个池子
     */
    private static final Pools.SynchronizedPool<DlanExBean> QIMO_EXBEAN_POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

    /**
     * Weak, so the bean does not keep the Context reachable; getContext returns null once it has
     * been collected.
     */
    private WeakReference<Context> mContext;
    /**
     * Created lazily by addAnchorView; its entries are weak, so a key that was added can still
     * yield null.
     */
    private Map<String, WeakReference<View>> mAnchorViewMap;

    private Bundle mBundle;

    private IDlanCallBack mPlayDlabCallback;
    private int mHashCode;

    private boolean isFromThirdParty = false;
    private String mMessageFromWhere = "";

    private Object mDataObject;

    /**
     * 外部请用  obtain处理
     */
    private DlanExBean(int action) {
        // Same tagging as obtain: with no bit set above the low 22, 0x4800000 is ORed in, e.g.
        // 0x12 becomes 0x4800012; a value that already has such a bit, like 0x4800012, is kept.
        if (!checkHasModule(action)) {
            mAction = 0x4800000 | action;
        } else {
            mAction = action;
        }
    }

    public static DlanExBean obtain(int action) {
        if (!checkHasModule(action)) {
            action = 0x4800000 | action;
        }

        // acquire returns null when the pool is empty, which leads to a new instance. A pooled
        // bean was already cleared by reset during release, so only mAction needs setting.
        DlanExBean exBean = QIMO_EXBEAN_POOL.acquire();
        if (exBean != null) {
            exBean.mAction = action;
        } else {
            exBean = new DlanExBean(action);
        }

        return exBean;
    }


    /**
     * reset runs before pooling, so old payload cannot reach the next obtain. Releasing an
     * instance that is still in the pool throws IllegalStateException; that is printed here and
     * the bean stays pooled once.
     */
    public static void release(DlanExBean bean) {
        try {
            if (bean != null) {
                bean.reset();
                QIMO_EXBEAN_POOL.release(bean);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The map is created even when the entry is rejected; an empty key or a null view is ignored,
     * and a repeated key replaces the earlier view.
     */
    public void addAnchorView(String key, View anchorView) {
        if (mAnchorViewMap == null) {
            mAnchorViewMap = new HashMap<>();
        }
        if ((!TextUtils.isEmpty(key)) && (anchorView != null)) {
            WeakReference<View> viewSoftReference = new WeakReference<>(anchorView);
            mAnchorViewMap.put(key, viewSoftReference);
        }
    }

    public View getAnChorView(String key) {
        View resultView = null;
        if ((!TextUtils.isEmpty(key)) && (mAnchorViewMap != null)) {
            WeakReference<View> anchorView = mAnchorViewMap.get(key);
            if (anchorView != null) {
                resultView = anchorView.get();
            }
        }

        return resultView;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public Context getContext() {
        Context context = null;
        if (mContext != null) {
            context = mContext.get();
        }
        return context;
    }

    public String getMessageFromWhere() {
        return mMessageFromWhere;
    }

    public Object getmDataObject() {
        return mDataObject;
    }

    public int getmHashCode() {
        return mHashCode;
    }

    public IDlanCallBack getmPlayDlabCallback() {
        return mPlayDlabCallback;
    }

    public boolean isFromThirdParty() {
        return isFromThirdParty;
    }

    /**
     * 重置所有的内容。在释放的时候调用此方法
     */
    public void reset() {
        // mAction is not cleared here; obtain overwrites it on reuse.
        mContext = null;
        mAnchorViewMap = null;
        mBundle = null;
        mPlayDlabCallback = null;
        mDataObject = null;
        mHashCode = 0;

        isFromThirdParty = false;
        mMessageFromWhere = "";
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setContext(Context context) {
        // A null context is ignored and the earlier reference stays; only reset clears it.
        if (context != null) {
            mContext = new WeakReference<>(context);
        }
    }

    public void setDataObject(Object object) {
        mDataObject = object;
    }

    public void setFromThirdParty(boolean fromThirdParty) {
        isFromThirdParty = fromThirdParty;
    }

    public void setMessageFromWhere(String messageFromWhere) {
        mMessageFromWhere = messageFromWhere;
    }

    public void setmHashCode(int mHashCode) {
        this.mHashCode = mHashCode;
    }

    public void setmPlayDlabCallback(IDlanCallBack mPlayDlabCallback) {
        this.mPlayDlabCallback = mPlayDlabCallback;
    }

    /**
     * 检查是否存在 module的action
     */
    private static boolean checkHasModule(int action) {
        // ~0x3fffff keeps every bit above the low 22, e.g. 0x400000 gives true and 0x3fffff gives
        // 0. A value with the sign bit set gives a negative result and counts as false.
        return (action & ~0x3fffff) > 0;
    }

}
