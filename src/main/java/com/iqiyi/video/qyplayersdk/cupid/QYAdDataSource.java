package com.iqiyi.video.qyplayersdk.cupid;

/**
 * One parsed ad handed from the ad repository to the player and its listeners: the ad type
 * (QYAdType) with the parsed object (a CupidAD, a list or a map, by type) and, where kept, the raw
 * ad json it was parsed from.
 */
public class QYAdDataSource {
    private final int adType;
    private final Object object;
    private String sourceData;

    public QYAdDataSource(int adType, Object object) {
        this.adType = adType;
        this.object = object;
    }

    public int getAdType() {
        return adType;
    }

    public Object getObject() {
        return object;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    @Override
    public String toString() {
        return "QYAdDataSource{adType=" + QYAdType.typeToString(adType) + ", object=" + object + "}";
    }
}
