package danmaku.parser.xml;

/**
 * Marker interface of danmaku parse listeners.
 */
public interface ParseListener {

}
