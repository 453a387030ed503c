/*
 * Fills a Danmaku from the child elements of one bulletInfo element and then hands it to the list
 * handler. The base class buffers each child's text and calls handleElement at that child's end
 * tag. The switch turns that text into a field on the Danmaku passed in at construction. At the
 * bulletInfo end tag, the filled Danmaku goes to the owner's addDanmaku unless it is blocked or
 * its type is disabled. The handler then pops itself off the root stack.
 */
package danmaku.parser.xml;

import android.text.SpannableString;
import android.util.Pair;

import com.renberia.sdk.styles.ColorStyleProvider;
import com.velreren.danmaku.danmaku.util.DanmakuHelper;
import com.velreren.danmaku.drawing.DanmakuTypeTable;
import com.velreren.danmaku.engine.model.Danmaku;

import java.util.ArrayList;
import java.util.List;

import danmaku.parser.xml.QiyiDanmakuParser.DanmakuListHandler;
import danmaku.parser.xml.handler.HandlerStack;
import danmaku.parser.xml.handler.TextElementHandler;

/**
 * Handler extracting the child element values of a bulletInfo element.
 */
public class BulletInfoHandler extends TextElementHandler<DanmakuListHandler> implements ParseListener {

    /**
     * Entities are replaced in list order, so "&amp;" is decoded last; "&amp;lt;" therefore
     * becomes "&lt;" rather than "<".
     */
    private static final List<Pair<String, String>> sEntities;
    static {
        sEntities = new ArrayList<Pair<String, String>>();
        sEntities.add(new Pair<String, String>("&quot;", "\""));
        sEntities.add(new Pair<String, String>("&gt;", ">"));
        sEntities.add(new Pair<String, String>("&lt;", "<"));
        sEntities.add(new Pair<String, String>("&amp;", "&"));

    }

    private Danmaku danmaku;

    /**
     * The template is kept by reference, so every bulletInfo writes into the same object the owner
     * holds; addDanmaku copies it before storing.
     */
    public BulletInfoHandler(HandlerStack root, DanmakuListHandler owner, Danmaku template) {
        super(root, owner);
        danmaku = template;
    }

    /**
     * Applies each listed entity in turn; the contains check skips the replace when that entity is
     * absent.
     */
    private String unescape(String text) {
        for(Pair<String, String> entity : sEntities) {
            if(text.contains(entity.first)) {
                text = text.replaceAll(entity.first, entity.second);
            }
        }
        return  text;
    }

    @Override
    public void handleElement(String element, StringBuffer textContent) {
        switch (element) {
            case "content":
                String bulletContent = unescape(textContent.toString());
                danmaku.setContent(bulletContent);
                // set span only if the parser detect using complex text in content
                if(DanmakuHelper.containsEmotion(bulletContent))
                 danmaku.text = new SpannableString(bulletContent);
                else
                    danmaku.text = bulletContent;
                break;
            case "showTime":
                // The value is scaled by 1000, so a showTime of "12" sets 12000; a non-numeric
                // value throws NumberFormatException, which parse() catches.
                danmaku.setTime(Long.parseLong(textContent.toString()) * 1000l);
                break;
            // Hex "FF0000" parses to 0xFF0000 and becomes 0xFFFF0000 before the color provider
            // maps it.
            case "color":
                // force an opaque alpha channel on the hex color
                danmaku.setTextColor(ColorStyleProvider.getInstance().colorFor(0xFF000000 | Integer.parseInt(textContent.toString(), 16)));
                danmaku.textShadowColor = 0x99000000;
                break;
            case "contentId":
                danmaku.setContentId(unescape(textContent.toString()));
                break;
            case "contentType":
                danmaku.contentType = Integer.parseInt(textContent.toString());
                // A type the table reports as disabled is flagged here, so the bulletInfo case
                // below drops it.
                danmaku.typeDisabled = !DanmakuTypeTable.isTypeEnabled(danmaku.contentType);
                break;
            case "uid":
                danmaku.setUid(textContent.toString());
                break;
            case "name":
                danmaku.setName(textContent.toString());
                break;
            case "picL":
                danmaku.setPicture(textContent.toString());
                break;
            case "bulletInfo":
                if(!danmaku.blocked && !danmaku.typeDisabled) {
                    getOwner().addDanmaku(danmaku);
                }
                // Popping at the bulletInfo end returns later events to the list handler, which
                // pushes a fresh handler for the next bulletInfo.
                getRoot().popHandler();
                break;

        }
    }

}
