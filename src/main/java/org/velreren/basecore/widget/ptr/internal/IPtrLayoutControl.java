package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

/**
 * Lets a callback put its own views into the pull-to-refresh layout, laid out over the content
 * from the top edge.
 */
public interface IPtrLayoutControl {

    void addToLayoutList(View view, PtrAbstractLayout.LayoutParams params);

    void removeFromLayoutList(View view);
}
