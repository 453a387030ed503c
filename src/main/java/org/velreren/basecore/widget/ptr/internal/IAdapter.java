package org.velreren.basecore.widget.ptr.internal;

/**
 * Marks an adapter that a pull-to-refresh list can take whatever its content view is (a ListView's
 * ListAdapter or a RecyclerView's Adapter).
 */
public interface IAdapter {
}
