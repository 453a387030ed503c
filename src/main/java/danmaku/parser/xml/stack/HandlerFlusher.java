package danmaku.parser.xml.stack;

/**
 * Stack flusher without any handling implemented.
 */
public class HandlerFlusher {

    /**
     * Does nothing and returns nothing, unlike HandlerStack.currentHandler.
     */
    public void currentHandler() {
    }

}
