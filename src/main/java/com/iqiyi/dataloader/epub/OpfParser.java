/*
 * Reads an EPUB package document and returns its manifest items in spine (reading) order. parse
 * sets up a pull parser with namespace processing off, so element names are matched with their
 * literal opf: prefix. parsePackage hands the manifest and spine elements to their own readers and
 * skips everything else through skipElement. Each reader leaves the parser on its element's end
 * tag, which lets the enclosing loop stop at its own end tag.
 */
package com.iqiyi.dataloader.epub;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse content.opf
 */
class OpfParser {
    /**
     * A null namespace makes require skip the namespace check and match on the prefixed name
     * alone.
     */
    private static final String namespace = null;

    //解析content.opf文档
    private List<ManifestItem> parsePackage(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<ManifestItem> manifest = new ArrayList<>();
        List spineIds = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, namespace, "opf:package");
        // Child elements are consumed whole by the readers below, so the next END_TAG met here is
        // the package's own.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "opf:manifest":
                    manifest = parseManifest(parser);
                    break;
                case "opf:spine":
                    spineIds = parseSpine(parser);
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
        // Output follows spine (reading) order; spine ids the manifest lacks are skipped.
        List<ManifestItem> spine = new ArrayList<>();
        for (int j = 0; j < spineIds.size(); j++) {
            // For each spine id the first manifest item with that id is taken; a document without
            // a spine yields an empty list even if the manifest has items.
            for (int i = 0; i < manifest.size(); i++) {
                ManifestItem item = manifest.get(i);
                if (spineIds.get(j).equals(item.id)) {
                    spine.add(item);
                    break;
                }
            }
        }
        return spine;
    }

    //解析OPF中的“manifest”章节
    private List<ManifestItem> parseManifest(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<ManifestItem> manifest = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, namespace, "opf:manifest");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("opf:item")) {
                ManifestItem item = parseItem(parser);
                // Items lacking id, href or media-type come back null and are dropped.
                if (item != null) manifest.add(item);
            } else {
                skipElement(parser);
            }
        }

        return manifest;
    }

    //解析OPF中的“spine”章节
    private List parseSpine(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "opf:spine");
        List spineIds = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("opf:itemref")) {
                //parseSpine方法读取存储在此属性中的idref（引用ID）属性值，并将它们添加到列表中
                String idref = parser.getAttributeValue(null, "idref");
                if (idref != null) {
                    spineIds.add(idref);
                }
                // Moves to the itemref's end tag, expecting it to be empty; an itemref without
                // idref adds nothing.
                parser.nextTag();
            } else {
                skipElement(parser);
            }
        }
        return spineIds;
    }

    //跳过标记
    private void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        //通过记录嵌套深度，跳过当前元素及其所有子元素
        int depth = 1;
        // Example: on <a><b/></a> starting at a, b's start raises depth to 2, its end lowers it to
        // 1, and a's end reaches 0, leaving the parser on a's end tag.
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    List<ManifestItem> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(in, null);
            // Advances to the root start tag; parsePackage then requires it to be opf:package.
            parser.nextTag();
            return parsePackage(parser);
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            in.close();
        }
    }

    private ManifestItem parseItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "opf:item");
        String id = parser.getAttributeValue(null, "id");
        String href = parser.getAttributeValue(null, "href");
        String mediaType = parser.getAttributeValue(null, "media-type");
        parser.nextTag();
        // Requires the item to have no child elements; anything else throws
        // XmlPullParserException.
        parser.require(XmlPullParser.END_TAG, namespace, "opf:item");
        if (id == null || href == null || mediaType == null) {
            return null;
        }
        return new ManifestItem(id, href, mediaType);
    }
}
