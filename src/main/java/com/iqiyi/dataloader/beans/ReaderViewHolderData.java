/*
 * Immutable key for a reader page made of pageOrder and episodeId, with value equality so equal
 * keys match in sets and maps.
 */
package com.iqiyi.dataloader.beans;

public class ReaderViewHolderData {

    public final int pageOrder;
    public final String episodeId;

    public ReaderViewHolderData(int pageOrder, String episodeId) {
        this.pageOrder = pageOrder;
        this.episodeId = episodeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderViewHolderData data = (ReaderViewHolderData) o;

        if (pageOrder != data.pageOrder) return false;
        return episodeId != null ? episodeId.equals(data.episodeId) : data.episodeId == null;

    }

    @Override
    public int hashCode() {
        int result = pageOrder;
        result = 31 * result + (episodeId != null ? episodeId.hashCode() : 0);
        return result;
    }
}
