/*
 * Fills one DeleteAction from the child elements of a bulletInfo element during a SAX parse. It is
 * a leaf handler, so it receives each child's name and text through processElement. When the
 * closing bulletInfo arrives, it adds the item to the parent BulletsHandler unless the item is
 * blocked or unsupported. It then pops itself off the HandlerStack. The content and contentId text
 * is XML-unescaped first. The class also has helpers that compare the running app's version
 * against a given version string.
 */
package com.renberia.sdk.parser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;

import com.renberia.sdk.parser.xml.LeafNodeHandler;
import danmaku.parser.xml.handler.HandlerStack;
import com.renberia.sdk.styles.ColorStyles;
import com.velreren.danmaku.content.type.ContentTypes;
import com.velreren.danmaku.danmaku.model.DeleteAction;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

public class DanmakuHandler extends LeafNodeHandler<DanmakuXmlParser.BulletsHandler> {

    /**
     * The single item this handler fills; it is handed to the parent only when bulletInfo closes.
     */
    private DeleteAction mDanmaku;
    /**
     * Order matters: "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and is not turned
     * into "<" in the same pass.
     */
    private static final List<Pair<String, String>> ESCAPE_LIST = new ArrayList<Pair<String, String>>();
    static {
        ESCAPE_LIST.add(new Pair<String, String>("&quot;", "\""));
        ESCAPE_LIST.add(new Pair<String, String>("&gt;", ">"));
        ESCAPE_LIST.add(new Pair<String, String>("&lt;", "<"));
        ESCAPE_LIST.add(new Pair<String, String>("&amp;", "&"));
    }

    public DanmakuHandler(HandlerStack root, DanmakuXmlParser.BulletsHandler parent,
                          DeleteAction danmaku) {
        super(root, parent);
        mDanmaku = danmaku;
    }

    /**
     * Applies each replacement in list order, for example "a &amp;lt; b" becomes "a &lt; b".
     * replaceAll treats the key as a regex, but none of the four keys contain regex
     * metacharacters.
     */
    private String decodeXmlString(final String title) {
        String decoded = title;
        for (Pair<String, String> pair : ESCAPE_LIST) {
            if (decoded.contains(pair.first)) {
                decoded = decoded.replaceAll(pair.first, pair.second);
            }
        }
        return decoded;
    }



    /**
     * 获取APP版本号
     */
    public String getAppVersionName(Context context, String packageName) {
        // Returns "" if the package lookup throws or gives no info, because the exception is
        // swallowed.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {

        }
        return versionName;
    }
    /**
     * 判断当前版本是否比给定版本高
     */
    public boolean isCurVersionLaterThan(String version) {

        // Reads the version before the argument checks, so DanmakuContext.appContext must be set
        // even when version is empty.
        String curVersion = getAppVersionName(DanmakuContext.appContext,DanmakuContext.appContext.getPackageName());
        // An empty target version counts as satisfied and returns true.
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        if (TextUtils.isEmpty(curVersion)) {
            throw new NumberFormatException("parameters can not be null");
        }

        boolean bv = false;
        if (version.equals(curVersion)) {
            bv = true;
            return bv;
        }
        // Each part is compared numerically: with version "1.2" and current "1.2.1", both shared
        // parts are equal and the given version is shorter, so the result is true. With "1.3"
        // against "1.2.9", 3 > 2 gives false. A non-numeric part makes parseInt throw
        // NumberFormatException.
        String[] vs = version.split("\\.");
        String[] cs = curVersion.split("\\.");

        for (int i = 0; i < vs.length; i++) {
            // When the given version has more parts than the current one and the shared prefix is
            // equal, the result is false.
            if(i > cs.length-1){
                bv = false;
                break;
            }
            int iVs = Integer.parseInt(vs[i]);
            int iCs = Integer.parseInt(cs[i]);
            if (iVs == iCs) {
                // On equal parts the result stays provisional: it is true only if the current
                // version has more parts. A later differing part overrides it.
                bv = vs.length < cs.length;
            } else {
                if (iVs < iCs) {
                    bv = true;
                } else {
                    bv = false;
                }
                break;
            }
        }
        return bv;
    }

    /**
     * Unknown element names fall through the switch and are ignored.
     */
    @Override
    public void processElement(String localName, StringBuffer currentText) {
        switch (localName) {
            case "showTime":
                // showTime is in whole seconds and is stored in milliseconds, for example "12"
                // becomes 12000.
                long time = Long.parseLong(currentText.toString()) * 1000;
                mDanmaku.setTime(time);
                break;
            case "color":
                // The text is six hex digits of RGB with alpha forced opaque, for example "ff0000"
                // becomes 0xFFFF0000 before ColorStyles adjusts it. Eight hex digits above
                // 7fffffff overflow parseInt and throw.
                mDanmaku.setTextColor(ColorStyles.getInstance().adjustColor((int) (Integer.parseInt(currentText.toString(), 16) | 0xFF000000)));
                mDanmaku.textShadowColor = (int) 0x99000000;
                break;
            case "content":
                String content = decodeXmlString(currentText.toString());
                mDanmaku.setContent(content);

                boolean hasEmoji = EmojiUtils.hasEmoji(content);
                // Text with emoji is wrapped in a SpannableString so spans can be applied to it
                // later; otherwise the plain String is kept.
                if (hasEmoji) {
                	mDanmaku.text = new SpannableString(content);
                } else {
                	mDanmaku.text = content;
                }
                break;
            case "bulletInfo":
                // This handler is current when bulletInfo closes, so the closing tag arrives here.
                // Popping returns control of later SAX events to the parent.
                if (!this.mDanmaku.blocked && !this.mDanmaku.unsupported) {
                    getParent().addDanmaku(mDanmaku);
                }
                getRoot().popHandler();
                break;
            case "contentType":
                this.mDanmaku.contentType = Integer.parseInt(currentText.toString());
                // unsupported depends on contentType having been seen before bulletInfo closes;
                // without it the default flag value decides.
                this.mDanmaku.unsupported = !ContentTypes.isSupported(this.mDanmaku.contentType);
                break;
            case "contentId":
                this.mDanmaku.setContentId(decodeXmlString(currentText.toString()));
                break;
            case "uid":
                this.mDanmaku.setUserId(currentText.toString());
                break;
            case "picL":
                this.mDanmaku.setAvatarUrl(currentText.toString());
                break;
            case "name":
                this.mDanmaku.setUserName(currentText.toString());
                break;
        }
    }
}
