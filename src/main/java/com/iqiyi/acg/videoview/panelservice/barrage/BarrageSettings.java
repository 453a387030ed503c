/*
 * Holds the barrage display settings that the settings panel reads and writes through
 * BarrageConfigManager. The initial field values are what a reset restores, since resetSettings
 * stores a new BarrageSettings.
 */
package com.iqiyi.acg.videoview.panelservice.barrage;

public class BarrageSettings {

    /**
     * The defaults fall inside the panel's slider ranges: transparency 86 is progress 76, font
     * size 19 is step 25, speed 8 is progress 4 and quantity 20 is progress 4.
     */
    private int transparency = 86;
    private int fontSize = 19;
    private int speed = 8;
    private int quantity = 20;

    /**
     * These flags are package-private, so code in this package can read or set them without the
     * accessors.
     */
    boolean subtitleBlock = true;
    boolean colorized = false;
    boolean systemSwitch = true;

    public void setSystemSwitch(boolean systemSwitch) {
        this.systemSwitch = systemSwitch;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTransparency() {
        return transparency;
    }

    public boolean isSystemSwitch() {
        return systemSwitch;
    }

    public boolean isColorized() {
        return colorized;
    }

    public boolean isSubtitleBlock() {
        return subtitleBlock;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
    }

    public void setSubtitleBlock(boolean subtitleBlock) {
        this.subtitleBlock = subtitleBlock;
    }
}
