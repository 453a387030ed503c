package app.bridge.jsbridge;

import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

/**
 * JS Bridge提供方
 */
public interface JsBridgeProvider {

    /**
     * 取得JSBridge实例。
     * @return  JSBridge实例
     */
    AbsCommonJsBridge getBridge();
}
