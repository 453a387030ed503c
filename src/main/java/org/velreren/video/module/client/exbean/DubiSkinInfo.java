/*
 * Public fields crc, seriesId, startTime, endTime, localPath and packageUrl; toString prints every
 * field except seriesId.
 */
package org.velreren.video.module.client.exbean;

public class DubiSkinInfo {
    public String crc;
    public String seriesId;
    public long startTime;
    public long endTime;
    public String localPath;
    public String packageUrl;

    @Override
    public String toString() {
        return "DubiSkinInfo[startTime" + startTime + ",endTime:" + endTime + ",CRC:" + crc + ",localPath:" + localPath + ",packageUrl:" + packageUrl + "]";
    }
}
