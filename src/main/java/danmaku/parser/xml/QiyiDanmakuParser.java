/*
 * Parses danmaku XML with SAX into a DanmakuCollection. parse() reads the stream from the data
 * source and drives a DanmakuListHandler. That handler pushes a BulletInfoHandler at each
 * bulletInfo start tag and forwards events to it until it pops itself. Each finished bulletInfo
 * fills one shared template Danmaku, which addDanmaku copies into a factory-made danmaku of the
 * mapped type, then numbers, pads and stores. The inner handler reads config, density and timer
 * from the enclosing parser, and a new one is made for each parse call.
 */
package danmaku.parser.xml;

import com.velreren.danmaku.danmaku.model.android.DanmakuList;
import com.velreren.danmaku.drawing.DanmakuTypeTable;
import com.velreren.danmaku.engine.model.Danmaku;
import com.velreren.danmaku.engine.model.DanmakuCollection;
import com.velreren.danmaku.engine.model.TextDanmaku;
import com.velreren.danmaku.engine.parser.DanmakuParser;
import com.velreren.danmaku.engine.parser.DataSource;
import com.velreren.danmaku.util.DanmakuLog;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import danmaku.parser.xml.handler.HandlerStack;

public class QiyiDanmakuParser extends DanmakuParser {

    static {
        // switch parser implementation
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }

    // top-level handler collecting the danmakus of the bulletInfo elements
    public class DanmakuListHandler extends HandlerStack implements ParseListener {

        private DanmakuCollection danmakuList = new DanmakuList();
        private int index = 0;
        /**
         * One Danmaku reused as scratch space by every BulletInfoHandler; only copies made from it
         * are stored.
         */
        private Danmaku template = new TextDanmaku("");

        /**
         * Defensive copying the danmaku into a new one of the mapped type.
         *
         * @param target the parsed template
         * @return the copy, or null if the type is not enabled
         */
        private Danmaku copyDanmaku(final Danmaku target) {
            if(target ==  null) return null;
            if(!DanmakuTypeTable.isTypeEnabled(target.getContentType())) return null;

            // The factory builds the class mapped from the content type, and each field is copied
            // across, so the next bulletInfo writing into the template leaves this copy unchanged.
            Danmaku danmaku = config.danmakuFactory.createDanmaku(DanmakuTypeTable.getMappedType(target.getContentType()), config);
            danmaku.setContentType(target.getContentType());
            danmaku.setName(target.getName());
            danmaku.setPicture(target.getPicture());
            danmaku.setContent(target.getContent());
            danmaku.setTime(target.getTime());
            danmaku.text = target.text;
            danmaku.setTextColor(target.getTextColor());
            danmaku.textShadowColor = target.textShadowColor;
            danmaku.setContentId(target.getContentId());
            danmaku.setUid(target.getUid());
            return danmaku;
        }

        public void addDanmaku(Danmaku target) {
            Danmaku danmaku = copyDanmaku(target);
            // type not supported
            if(danmaku == null)
                return;
            // The counter advances before the duration check, so a danmaku dropped there still
            // uses up a number; it restarts at 0 for each parse.
            danmaku.index = index++;
            if(danmaku.text == null) {
                danmaku.text = "";
            }
            // With a density of 2.0 the minimum is 32, so a danmaku painted 20 high is raised to
            // 32.
            float verticalPadding = density * 16.0F;
            if (danmaku.getPaintHeight() < verticalPadding) {
                danmaku.paintHeight = verticalPadding;
            }
            // Only danmakus with a duration get the parser's timer and flag values and are stored;
            // the others are dropped without a log entry.
            if (danmaku.duration != null) {
                danmaku.setTimer(timer);
                danmaku.flagValues = config.flagValues;
                danmakuList.addItem(danmaku);
                DanmakuLog.logInfo("QiyiDanmakuParser", "add danmaku: %s", danmaku);
            }

        }

        public DanmakuCollection getDanmakuList() {
            return danmakuList;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // The root ignores end tags itself; they matter only to a pushed BulletInfoHandler,
            // which handles them or pops itself.
            DefaultHandler handler = currentHandler();
            if(handler != this) {
                handler.endElement(uri, localName, qName);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            DefaultHandler handler = currentHandler();
            if(handler != this) {
                handler.startElement(uri, localName, qName, attributes);
            } else {
                // Start tags other than bulletInfo are ignored while no child handler is active,
                // so the wrapper elements around the bullets pass through.
                if(qName.equals("bulletInfo")) {
                    pushHandler(new BulletInfoHandler(this, this, template));
                }
            }
        }
    }

    @Override
    public DanmakuCollection parse() {
        DanmakuLog.logInfo("QiyiDanmakuParser", " parse danmaku ");
        DataSource holder = dataSource;
        if (holder != null) {
            // The cast requires the data source to be a StreamHolder.
            InputStream inputStream = ((StreamHolder) holder).data();
            try {
                // createXMLReader picks its implementation from the org.xml.sax.driver property
                // set in the static block when the class loads.
                XMLReader reader = XMLReaderFactory.createXMLReader();
                DanmakuListHandler listHandler = new DanmakuListHandler();
                reader.setContentHandler(listHandler);

                reader.parse(new InputSource(inputStream));
                // The result is also kept in the inherited danmakus field.
                danmakus = listHandler.getDanmakuList();
                return danmakus;
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // return an empty list instead of null
        return new DanmakuList();
    }
}
