/*
 * Maps a style key to a popover: the two known keys give the styled subclasses, and any other
 * non-null key gives a plain PopupOverView. Switching on a null style throws NullPointerException.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;

public class PopupOverFactory {
    public static final String BASE_VIEW_POPOVER_1 = "base_view_popover_1";
    public static final String BASE_VIEW_POPOVER_2 = "base_view_popover_2";

    public static PopupOverView getQYPopWindow(Context context, String style) {
        PopupOverView view;
        switch (style) {
            case BASE_VIEW_POPOVER_1:
                view = new PopupViewPopOver1(context);
                break;
            case BASE_VIEW_POPOVER_2:
                view = new PopupViewPopOver2(context);
                break;
            default:
                view = new PopupOverView(context);
                break;
        }
        return view;
    }
}
