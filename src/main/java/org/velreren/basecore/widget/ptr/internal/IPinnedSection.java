package org.velreren.basecore.widget.ptr.internal;

/**
 * An adapter whose section items stay pinned to the top of the list while their section scrolls.
 */
public interface IPinnedSection {

    boolean isItemTypePinned(int viewType);

    boolean hasPinnedItem();
}
