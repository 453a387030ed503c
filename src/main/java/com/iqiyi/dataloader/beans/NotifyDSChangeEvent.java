/*
 * Immutable carrier of used and available sizes, each kept as a String number with its own String
 * unit. The constructor takes them in the order used size, used unit, available size, available
 * unit, so swapping arguments swaps values silently.
 */
package com.iqiyi.dataloader.beans;

/**
 * 更新磁盘空间 view
 */
public class NotifyDSChangeEvent {

    public final String normalUsedSize;
    public final String usedUnit;
    public final String normalAvailableSize;
    public final String availableUnit;

    public NotifyDSChangeEvent(String normalUsedSize, String usedUnit,
                               String normalAvailableSize, String availableUnit) {
        this.normalUsedSize = normalUsedSize;
        this.usedUnit = usedUnit;
        this.normalAvailableSize = normalAvailableSize;
        this.availableUnit = availableUnit;
    }
}
