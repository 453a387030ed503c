/*
 * Support-library ViewPager that catches exceptions thrown while drawing its children. Debug
 * builds rethrow them. Otherwise the exception is logged and reported together with the tags set
 * through setTags, and drawing continues without crashing.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonInteractUtils;

public class ViewPager extends android.support.v4.view.ViewPager {

    private static final String TAG = "S_ViewPager";
    private Object[] mTags;

    public ViewPager(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            if(DebugLog.isDebug()){
                throw e;
            }
            // Tags are joined with no separator, so the tags "a" and 1 give "a1".
            StringBuilder builder = new StringBuilder();
            if(mTags != null){
                for (Object tag : mTags){
                    builder.append(tag);
                }
            }
            DebugLog.log(TAG,e);
            CommonInteractUtils.reportBizError(e, TAG, TAG, "3", builder.toString());
        }
    }

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the varargs array as passed; a null array leaves the reported tag string empty.
     */
    public void setTags(Object... tags){
        mTags = tags;
    }
}
