/*
 * Converts an XML subtitle string into PositionItem objects, one for each closing dia element,
 * using a namespace-aware pull parser. Values from st, et, style/position and sub elements are
 * written into a single current item, which is added to the list and replaced at each dia end tag.
 * Content after the last dia end tag is discarded. XmlPullParserException and IOException from the
 * parser are passed to the caller.
 */
package com.iqiyi.video.qyplayersdk.view.subtitleAux;

import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.ExceptionUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PositionParser {

    /**
     * Returns an empty list when no dia element closes.
     */
    public static List<PositionItem> parsePositions(String subtitle) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(subtitle));
        int eventType = parser.getEventType();
        List<PositionItem> positionItems = new ArrayList<>();
        // One item collects the fields until the dia end tag; a repeated st inside the same dia
        // overwrites the earlier value.
        PositionItem currentPositionItem = new PositionItem();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName gives a tag name only for START_TAG and END_TAG; for other events it is
            // null, so none of the string comparisons match.
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("st".equals(tagName)) {
                        // nextText reads the element text and leaves the parser on the matching
                        // end tag, which the next() at the bottom of the loop steps past.
                        String text = parser.nextText();
                        int startTime = StringUtils.toInt((Object) text, 0);
                        currentPositionItem.startTime = startTime;
                    } else if ("et".equals(tagName)) {
                        String text = parser.nextText();
                        int endTime = StringUtils.toInt((Object) text, 0);
                        currentPositionItem.endTime = endTime;
                    } else if ("style".equals(tagName)) {
                        PositionItem.Style style = new PositionItem.Style();
                        try {
                            // The style name is taken from the second attribute by index, not by
                            // name; with fewer than two attributes the index exception is logged
                            // and name stays null, which SubtitleRendererImpl handles with
                            // bottom-centre placement.
                            String styleName = parser.getAttributeValue(1);
                            style.name = styleName;
                        } catch (IndexOutOfBoundsException e) {
                            ExceptionUtils.printStackTrace(e);
                        }

                        // The scan begins at the style start tag itself, which is not named
                        // position, so it moves forward until a position start tag, the first end
                        // tag, or a limit of 20 events.
                        int nextStart = parser.getEventType();
                        int nextStartCount = 0;
                        while (nextStart != XmlPullParser.END_TAG && nextStartCount < 20) {
                            if (nextStart == XmlPullParser.START_TAG) {
                                String nextStartName = parser.getName();
                                if ("position".equals(nextStartName)) {
                                    // Attributes are read by order: alignment, then horizontal
                                    // margin, then vertical margin.
                                    String alignment = parser.getAttributeValue(0);
                                    style.alignment = alignment;

                                    String horizontalMargin = parser.getAttributeValue(1);
                                    style.horizontalMargin = horizontalMargin;

                                    String verticalMargin = parser.getAttributeValue(2);
                                    style.verticalMargin = verticalMargin;
                                    // Leaves the inner loop with the parser on the position start
                                    // tag; the outer loop's next() continues from there.
                                    break;
                                }
                            }
                            nextStart = parser.next();
                            nextStartCount++;
                        }
                        currentPositionItem.style = style;
                    } else if ("sub".equals(tagName)) {
                        // Tokens are skipped until a CDATA section is found, up to a limit of 20,
                        // because next() would not report CDSECT; getText then returns the CDATA
                        // content.
                        int next = parser.nextToken();
                        int nextCount = 0;
                        while (next != XmlPullParser.CDSECT && nextCount < 20) {
                            next = parser.nextToken();
                            nextCount++;
                        }
                        String text = parser.getText();
                        currentPositionItem.subtitleText = text;
                    }
                    break;


                case XmlPullParser.END_TAG:
                    // An item is committed only when its dia element closes.
                    if ("dia".equals(tagName)) {
                        positionItems.add(currentPositionItem);
                        currentPositionItem = new PositionItem();
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return positionItems;
    }
}
