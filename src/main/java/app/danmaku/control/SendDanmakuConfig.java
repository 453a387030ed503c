package app.danmaku.control;

/**
 * A danmaku the user sends: shown at once on the danmaku layer.
 */
public class SendDanmakuConfig {
    private int mode;
    private String content;
    private String extra;
    private String color;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The sender's data (the screens put the user id here). */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The text colour as hex digits, with or without a leading '#'. */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
