package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * A block of user data that the player core hands up during playback (its type, the bytes and
 * their length, and a JSON text describing them), passed on to the player's data listeners.
 */
public class CommonUserData {
    private int userDataType;
    private byte[] data;
    private int dataSize;
    private String dataDescritionJson;

    public int getUserDataType() {
        return userDataType;
    }

    public void setUserDataType(int userDataType) {
        this.userDataType = userDataType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public String getDataDescritionJson() {
        return dataDescritionJson;
    }

    public void setDataDescritionJson(String dataDescritionJson) {
        this.dataDescritionJson = dataDescritionJson;
    }
}
