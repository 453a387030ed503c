package com.velreren.financesdk.forpay.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 弹框视图的基类
 */
public class BasePopDialog extends LinearLayout {

    /**
     * Base class for pop-up views. It only forwards each of the four LinearLayout constructors, so
     * subclasses can be inflated from XML or built in code.
     */
    public BasePopDialog(Context context) {
        super(context);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasePopDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument super constructor exists only from API 21, which is why this overload
        // is marked for that level.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
