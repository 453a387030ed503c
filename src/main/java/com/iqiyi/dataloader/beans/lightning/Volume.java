/*
 * Reader-side volume with its chapters. The constructor sets only the id and name, so chapters and
 * volumeOrder start null.
 */
package com.iqiyi.dataloader.beans.lightning;

import java.io.Serializable;
import java.util.List;

public class Volume implements Serializable {
    public long volumeId;
    public String volumeName;
    public List<Chapter> chapters;
    public String volumeOrder;

    public Volume(long volumeId, String volumeName) {
        this.volumeId = volumeId;
        this.volumeName = volumeName;
    }
}
