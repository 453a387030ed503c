package im.http;

/**
 * HttpProxy根据HttpRequest输出目标数据。
 */
public interface HttpProxy {
    /**
     * 执行请求
     */
    void execute(HttpRequest2 request);
}
