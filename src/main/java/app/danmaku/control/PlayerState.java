package app.danmaku.control;

/**
 * What the danmaku layer asks of the player it runs beside: whether it plays and where it is.
 */
public interface PlayerState {

    boolean isPlaying();

    /** The play position in milliseconds. */
    long getCurrentPosition();
}
