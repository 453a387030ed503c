/*
 * Single-method supplier of the proxy that HttpRequest2.execute hands itself to.
 */
package im.http;

/**
 * 外界需要提供HttpProxy。
 * HttpProxy根据HttpRequest输出目标数据。
 */
public interface HttpProxyProvider {
    HttpProxy getHttpProxy();
}
