/*
 * Parses an in-memory content.opf with OpfParser and checks which manifest items come back, and in
 * what order.
 */
package com.iqiyi.dataloader.epub;

import static org.junit.Assert.assertEquals;

import host.HostRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A downloaded light-novel chapter's epub package: its content.opf names the chapter's pages; the
 * reader opens the manifest items the spine lists, in spine (reading) order, and drops incomplete items.
 */
@RunWith(HostRunner.class)
public class OpfParserTest {

    @Test
    public void spineItemsOfTheManifestInSpineOrder() throws Exception {
        // The manifest holds four items, but the spine refers only to c2, c1 and c3, in that
        // order. The css item is never referenced, and c3 has no media-type attribute.
        String opf = "<opf:package xmlns:opf=\"http://www.idpf.org/2007/opf\">"
                + "<opf:metadata><dc:title>Book</dc:title></opf:metadata>"
                + "<opf:manifest>"
                + "<opf:item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>"
                + "<opf:item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<opf:item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<opf:item id=\"c3\" href=\"text/c3.xhtml\"/>"
                + "</opf:manifest>"
                + "<opf:spine><opf:itemref idref=\"c2\"/><opf:itemref idref=\"c1\"/><opf:itemref idref=\"c3\"/></opf:spine>"
                + "</opf:package>";

        List<ManifestItem> items = new OpfParser().parse(new ByteArrayInputStream(opf.getBytes(StandardCharsets.UTF_8)));

        // Two items remain. css is outside the spine and c3 lacks a media type, so both are
        // dropped. What is left is c2 then c1, in spine order rather than manifest order.
        assertEquals(2, items.size());
        assertEquals("text/c2.xhtml", items.get(0).href);
        assertEquals("c1", items.get(1).id);
        assertEquals("application/xhtml+xml", items.get(1).mediaType);
    }
}
