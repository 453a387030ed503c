package app.danmaku.control;

import com.velreren.danmaku.core.model.DanmakuStyle;

/**
 * Picks the style a danmaku is drawn in from its type (the screens key styles by text colour).
 */
public interface StyleStrategy {

    DanmakuStyle getStyle(int type);
}
