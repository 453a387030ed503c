/*
 * Holds render dimensions fixed at construction, plus field-of-view values and a byte buffer set
 * afterwards. The doubles start at 0.0 and data starts as null.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

public class RenderParams {

    private int width;
    private int height;
    private double fovBase;

    private double fovCurrent;
    private byte[] data;

    public RenderParams(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Stores the caller's array reference itself, so the caller and getData share one buffer and
     * later changes show through.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFovCurrent(double fovCurrent) {
        this.fovCurrent = fovCurrent;
    }

    public double getFovBase() {
        return fovBase;
    }

    public int getWidth() {
        return width;
    }

    public double getFovCurrent() {
        return fovCurrent;
    }

    public void setFovBase(double fovBase) {
        this.fovBase = fovBase;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }
}
