/*
 * A debug panel that a presenter can be bound to, that shows a value of type T and that frees its
 * resources on release.
 */
package com.iqiyi.video.qyplayersdk.debuginfo;

public interface DebugView<T>
{
    void bind(final DebugPresenter p0);
    
    void release();
    
    void show(final T p0);
}
