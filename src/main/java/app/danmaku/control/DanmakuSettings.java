/*
 * Carries one change to the user's danmaku settings: the flag bits, fixed at construction, say
 * which of the field values DanmakuManager.changeSettings applies, and the rest are ignored.
 * Fields that are never set read as 0 or false.
 */
package app.danmaku.control;

/**
 * The user's danmaku settings. The flags given to the constructor say which fields are to be
 * applied: 1 transparency, 2 font, 4 speed, 8 quantity (density), 16 subtitle block, 32 colour
 * block; 1023 applies all.
 */
public class DanmakuSettings {
    /**
     * Flags are single bits so they can be OR-ed together: flags 6 (2 | 4) make has(FLAG_FONT) and
     * has(FLAG_SPEED) true and has(FLAG_TRANSPARENCY) false.
     */
    public static final int FLAG_TRANSPARENCY = 1;
    public static final int FLAG_FONT = 2;
    public static final int FLAG_SPEED = 4;
    public static final int FLAG_QUANTITY = 8;
    public static final int FLAG_BLOCK_SUBTITLE = 16;
    public static final int FLAG_BLOCK_COLOURS = 32;

    private final int flags;
    private boolean blockColours;
    private boolean blockSubtitle;
    /**
     * DanmakuManager ignores a font or speed of 0 or less and keeps the one it had, so a flagged
     * but unset value changes nothing.
     */
    private int font;
    /**
     * A negative quantity is raised to 0, and with 0 DanmakuManager shows no danmaku at all.
     */
    private int quantity;
    private int speed;
    /**
     * Read as a percentage: it is clamped to 0..100 and divided by 100 for the layer's alpha, so
     * 80 gives 0.8.
     */
    private int transparency;

    public DanmakuSettings(int flags) {
        this.flags = flags;
    }

    /**
     * Given several bits at once, this is true when any one of them is set: has(3) on flags 2 is
     * true.
     */
    public boolean has(int flag) {
        return (flags & flag) != 0;
    }

    public boolean isBlockColours() {
        return blockColours;
    }

    public void setBlockColours(boolean blockColours) {
        this.blockColours = blockColours;
    }

    public boolean isBlockSubtitle() {
        return blockSubtitle;
    }

    public void setBlockSubtitle(boolean blockSubtitle) {
        this.blockSubtitle = blockSubtitle;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }
}
