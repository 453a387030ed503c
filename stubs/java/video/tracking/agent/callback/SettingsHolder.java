package video.tracking.agent.callback;

/**
 * Stand-in (HMT tracking agent SDK, not served): told before and after the agent sends a report.
 */
public interface SettingsHolder {
    void preSend(String url);

    void sendFail(String url, int statusCode);

    void sendSuccess(String url);
}
