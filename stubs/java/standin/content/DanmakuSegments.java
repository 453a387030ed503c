package standin.content;

/*
 * Stand-in for the barrage server's segment files (bar/<aa>/<bb>/<tvId>_300_<n>.z), which can't be
 * had: the danmakus of segment n of an episode (shown from (n-1)*300 up to n*300 seconds) out of a
 * danmaku XML file on this machine, in the server's form: the same XML with only that segment's
 * bulletInfo elements, zlib-compressed. The file is the one that DANMAKU_XML (environment) or
 * -Ddanmaku.xml names, for every episode; else stubs/data/danmaku/<tvId>.xml. ContentServer
 * answers the path with it.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DanmakuSegments {
    /** The app's client adds its timestamp as this URL's query ("?timeStamp=MILLIS"), which the path leaves out. */
    private static final java.util.regex.Pattern PATH = java.util.regex.Pattern.compile("/bar/\\d\\d/\\d\\d/(\\d+)_300_(\\d+)\\.z");

    private DanmakuSegments() {
    }

    /** The segment file the path asks for, or null when the path is no segment's or there is no file. */
    static byte[] segment(String path) throws Exception {
        java.util.regex.Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        String given = System.getenv("DANMAKU_XML") != null ? System.getenv("DANMAKU_XML") : System.getProperty("danmaku.xml");
        File file = given != null ? new File(given)
                : new File(System.getProperty("user.dir"), "stubs/data/danmaku/" + m.group(1) + ".xml");
        if (!file.isFile()) {
            return null;
        }
        long from = (Long.parseLong(m.group(2)) - 1) * 300;
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        NodeList bullets = xml.getElementsByTagName("bulletInfo");
        for (int i = bullets.getLength() - 1; i >= 0; i--) {
            NodeList time = ((Element) bullets.item(i)).getElementsByTagName("showTime");
            long at = time.getLength() == 0 ? -1 : Long.parseLong(time.item(0).getTextContent().trim());
            if (at < from || at >= from + 300) {
                bullets.item(i).getParentNode().removeChild(bullets.item(i));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream zipped = new DeflaterOutputStream(out)) {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(zipped));
        }
        return out.toByteArray();
    }
}
