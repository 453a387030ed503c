/*
 * Catalog volume as received from the server, converted into the reader's Volume by toVolume.
 */
package com.iqiyi.dataloader.beans.lightning;

import java.util.ArrayList;
import java.util.List;

public class VolumeBean {
    public long volumeId;
    public String volumeName;
    public List<ChapterBean> chapters;
    public String volumeOrder;
    public String volumeType;

    /**
     * Returns null for a null list; otherwise returns one Volume per bean, in the same order.
     */
    public static List<Volume> toVolumeList(List<VolumeBean> volumeBeans) {
        if (volumeBeans == null) {
            return null;
        }
        List<Volume> results = new ArrayList<>();
        for (VolumeBean volume : volumeBeans) {
            results.add(volume.toVolume());
        }
        return results;
    }

    /**
     * chapters must be non-null. volumeType is not carried over, and each ChapterBean becomes a
     * new Chapter.
     */
    public Volume toVolume() {
        Volume volume = new Volume(this.volumeId, this.volumeName);
        volume.volumeOrder = this.volumeOrder;

        volume.chapters = new ArrayList<>();
        for (ChapterBean chapter : this.chapters) {
            volume.chapters.add(chapter.toChapter());
        }
        return volume;
    }
}
