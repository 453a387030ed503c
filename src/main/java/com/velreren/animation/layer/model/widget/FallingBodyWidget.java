/*
 * Builds a FallingBody view and fills it with one child ImageView per stored ImageWidget.
 * setImageResourceList must be called before obtainView, or the body gets no children.
 */
package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.animation.box2d.FallingBody;
import com.velreren.animation.layer.util.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FallingBodyWidget extends Widget {
    private List<ImageWidget> mImageResourceList = new ArrayList();

    protected View createView(Context context) {
        return new FallingBody(context);
    }

    public View obtainView(Context context) {
        FallingBody fallingBody = (FallingBody) super.obtainView(context);
        Iterator it = this.mImageResourceList.iterator();
        while (it.hasNext()) {
            ImageWidget iw = (ImageWidget) it.next();
            ImageView localView = (ImageView) iw.obtainView(context);
            // Widget sizes are in dp. Each one is converted to pixels for the child's layout
            // params, so children scale with screen density.
            localView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, iw.getWidth()), DensityUtils.dpToPx(context, iw.getHeight())));
            fallingBody.addView(localView);
        }
        return fallingBody;
    }

    public void setImageResourceList(List<ImageWidget> paramList) {
        // Copies the given elements into the widget's own list, replacing any earlier ones. Later
        // changes to the caller's list are not seen here.
        if (this.mImageResourceList.size() != 0) {
            this.mImageResourceList.clear();
        }
        this.mImageResourceList.addAll(paramList);
    }
}
