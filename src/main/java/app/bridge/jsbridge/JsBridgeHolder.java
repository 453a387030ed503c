/*
 * Process-wide static slot for one JsBridgeProvider; setProvider replaces it and getProvider
 * returns whatever was last set, or null before any set.
 */
package app.bridge.jsbridge;

/**
 * JsBridge封装类<br>
 * 对外暴露JsBridgeProvider接口<br>
 */
public class JsBridgeHolder {

    private static JsBridgeProvider provider;

    /**
     * 设置JsBridgeProvider
     *
     * @param provider  提供器
     */
    public static void setProvider(JsBridgeProvider provider) {
        JsBridgeHolder.provider = provider;
    }

    /**
     * 取出JsBridgeProvider
     *
     * @return  提供器
     */
    public static JsBridgeProvider getProvider() {
        return provider;
    }
}
