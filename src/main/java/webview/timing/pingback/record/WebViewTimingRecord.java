package webview.timing.pingback.record;

/**
 * One web page's load timing, kept for the page's url while it is open (see
 * com.iqiyi.webcontainer.dependent.DependentManager) and filled by the page's timing collector:
 * who looked at it on which app, device and network, the navigation timing spans in milliseconds,
 * and the slowest resources ("name,duration||..." of all resources and of the scripts).
 */
public class WebViewTimingRecord {
    public String url;
    public String userId;
    public String appVersion;
    public String qiyiId;
    public String netWork;

    public String totalTime;
    public String dnsTime;
    public String tcpTime;
    public String reqTime;
    public String respTime;
    public String domTime;
    public String loadTime;
    public String domInteractiveTime;
    public String readyTime;

    public String topResources;
    public String topJsResources;

    public WebViewTimingRecord(String url) {
        this.url = url;
    }
}
