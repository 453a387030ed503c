package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.view.View;

/**
 * A toast whose views can be styled by named styles: applyCss styles them through the render
 * set on the toast (or ToastUtils' global one).
 */
public interface IToastRender {

    /** Styles the toast's views with the styles set on it. */
    void applyCss();

    void setCssRender(ICssRender render);

    /** Applies the style named css to a view. */
    interface ICssRender {
        void renderCss(Context context, View view, String css);
    }
}
