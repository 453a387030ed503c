package danmaku.parser.xml.handler;

import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler stack whose current handler defaults to self.
 */
public class HandlerStack extends DefaultHandler {

    /**
     * chain of handlers responding to element and text event
     */
    private Stack<DefaultHandler> handlerStack;

    public HandlerStack() {
        handlerStack = new Stack<DefaultHandler>();
    }

    /**
     * A null entry on the stack is treated like an empty stack, so events fall back to this
     * handler.
     */
    public DefaultHandler currentHandler() {
        if (!handlerStack.isEmpty()) {
            DefaultHandler handler = handlerStack.peek();
            if (handler == null) {
                return this;
            }
            return handler;
        }
        return this;
    }

    /**
     * Throws EmptyStackException when nothing was pushed.
     */
    public DefaultHandler popHandler() {
        return handlerStack.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        DefaultHandler handler = currentHandler();
        if (handler != this) {
            handler.characters(ch, start, length);
        }
    }

    /**
     * Push a handler that receives the succeeding SAX events until it is popped.
     *
     * @param handler
     */
    public void pushHandler(DefaultHandler handler) {
        handlerStack.push(handler);
    }

}
