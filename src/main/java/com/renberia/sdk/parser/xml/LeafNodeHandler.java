/*
 * Base SAX handler for one element level, sharing a HandlerStack with other handlers. Each
 * callback forwards the event when the stack's current handler is not this one, so only the top
 * handler acts. When it is the top, startElement clears the text buffer and lets a subclass push a
 * child handler. characters appends text, and endElement passes the element name and collected
 * text to processElement, then clears the buffer.
 */
package com.renberia.sdk.parser.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import danmaku.parser.xml.handler.HandlerStack;

public abstract class LeafNodeHandler<P extends DefaultHandler> extends DefaultHandler {
    private StringBuffer mCurrentText = new StringBuffer();

    private HandlerStack mRoot;
    private P mParent;

    public LeafNodeHandler(HandlerStack root, P parent) {
        mRoot = root;
        mParent = parent;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        DefaultHandler current = mRoot.currentHandler();
        if (current != this) {
            // Forwarding lets a child pushed by pushSubHandler receive events.
            current.characters(ch, start, length);
        } else {
            // The buffer collects every characters() chunk since the last element boundary, so a
            // text node split across several calls is kept whole.
            mCurrentText.append(String.copyValueOf(ch, start, length));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        DefaultHandler current = mRoot.currentHandler();
        if (current != this) {
            current.endElement(uri, localName, qName);
        } else {
            processElement(localName, mCurrentText);
            // Clearing keeps one element's text from leaking into the next element.
            mCurrentText.delete(0, mCurrentText.length());
        }
    }

    protected P getParent() {
        return mParent;
    }

    protected HandlerStack getRoot() {
        return mRoot;
    }

    protected abstract void processElement(String localName, StringBuffer currentText);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        DefaultHandler current = mRoot.currentHandler();
        if (current != this) {
            current.startElement(uri, localName, qName, attributes);
        } else {
            // Any text collected before a nested start tag is discarded.
            mCurrentText.delete(0, mCurrentText.length());
            pushSubHandler(localName);
        }
    }

    /**
     * Does nothing by default, so child elements are handled in place by processElement.
     */
    public void pushSubHandler(String localName) {
        
    }
}
