package org.velreren.basecore.widget.ptr.internal;

/**
 * A callback that owns views of its own: the layout hands it its control when the callback is
 * added and again when it is removed.
 */
public interface IPtrLayout {

    void addToLayout(IPtrLayoutControl layoutControl);

    void removeFromLayout(IPtrLayoutControl layoutControl);
}
