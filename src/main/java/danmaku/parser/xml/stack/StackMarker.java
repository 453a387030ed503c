package danmaku.parser.xml.stack;

/**
 * Marker type of stack.
 */
public interface StackMarker {

}
