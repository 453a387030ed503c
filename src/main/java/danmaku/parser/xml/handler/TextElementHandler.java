/*
 * Base for handlers that collect the text of each child element and pass it to handleElement at
 * that element's end tag. Every SAX callback first asks the root stack for its current handler and
 * forwards the event if that is not this one.
 */
package danmaku.parser.xml.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler of text based element.
 *
 * @param <P> parent handler.
 */
public abstract class TextElementHandler<P extends DefaultHandler> extends DefaultHandler {

    private StringBuffer textBuffer = new StringBuffer();
    private HandlerStack root;
    private P owner;

    public TextElementHandler(HandlerStack root, P owner) {
        this.root = root;
        this.owner = owner;
    }

    protected P getOwner() {
        return owner;
    }

    protected HandlerStack getRoot() {
        return root;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        DefaultHandler handler = root.currentHandler();
        if(handler != this) {
            handler.characters(ch, start, length);
        } else {
            // Text may arrive in several chunks, so it is appended until the end tag.
            textBuffer.append(String.copyValueOf(ch, start, length));
        }
    }

    public void onElementStart(String element) {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        DefaultHandler handler = root.currentHandler();
        if(handler != this) {
            handler.endElement(uri, localName, qName);
        } else {
            // The live buffer is passed and cleared right after, so handleElement must read it
            // with toString before returning.
            handleElement(localName, textBuffer);
            // clear the buffer for element reuse.
            textBuffer.delete(0, textBuffer.length());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        DefaultHandler handler = root.currentHandler();
        if(handler != this) {
            handler.startElement(uri, localName, qName, attributes);
        } else {
             // Clearing at each start tag drops whitespace seen before it, so only the element's
             // own text reaches handleElement.
             textBuffer.delete(0, textBuffer.length());
             onElementStart(localName);
        }
    }

    protected abstract void handleElement(String localName, StringBuffer textContent);

}
