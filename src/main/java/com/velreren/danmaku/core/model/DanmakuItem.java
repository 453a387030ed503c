package com.velreren.danmaku.core.model;

/**
 * One danmaku (bullet comment) of the engine: its text, when it shows, for how long, where it lies
 * on the screen and how it is ordered against the others.
 */
public abstract class DanmakuItem {

    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stays at the bottom. */
    public static final int TYPE_FIX_BOTTOM = 4;
    /** Stays at the top. */
    public static final int TYPE_FIX_TOP = 5;
    /** Scrolls from the left edge to the right. */
    public static final int TYPE_SCROLL_LR = 6;

    public CharSequence text;
    /** The text split on "/n" when it has several lines. */
    public String[] lines;
    /** Measured size in pixels. */
    public float width;
    public float height;
    /** Line (row) top in pixels where the danmaku is laid out. */
    public float top;
    /** Kind of the danmaku besides its layout type: 0 for a plain one. */
    public int type;
    public int priority;
    /** Show time in milliseconds from the start of the video. */
    protected long time;
    /** How long it stays on screen in milliseconds, null while unknown. */
    public Long duration;
    protected boolean hidden;
    /** The left edge getPoints placed it at last. */
    private float lastLeft;
    protected boolean fixed;

    /** The layout type: one of the TYPE_ constants (8 and 9 for special ones). */
    public abstract int getType();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration == null ? 0 : duration;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** A fixed danmaku is held in place (it does not move with time). */
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public int getPriority() {
        return priority;
    }

    /** The order in which danmakus come: their show time. */
    public long getSequence() {
        return time;
    }

    /**
     * The rectangle (left, top, right, bottom) that the danmaku covers in the view at the given
     * time, or null when it is not on screen then.
     */
    public float[] getPoints(DanmakuView view, long currTime) {
        long elapsed = currTime - time;
        long total = getDuration();
        if (total <= 0 || elapsed < 0 || elapsed > total) {
            return null;
        }
        float viewWidth = view.getWidth();
        float left;
        switch (getType()) {
            case TYPE_SCROLL_RL:
            case 8:
                left = viewWidth - (viewWidth + width) * elapsed / total;
                break;
            case TYPE_SCROLL_LR:
                left = (viewWidth + width) * elapsed / total - width;
                break;
            default:
                left = (viewWidth - width) / 2;
                break;
        }
        lastLeft = left;
        return new float[]{left, top, left + width, top + height};
    }

    /** Where the danmaku was last placed (getPoints): its left edge, 0 before that. */
    public float getLeft() {
        return lastLeft;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return lastLeft + width;
    }

    public float getBottom() {
        return top + height;
    }

    @Override
    public String toString() {
        return "Danmaku[time=" + time + ", type=" + getType() + ", text=" + text + "]";
    }
}
