package video.tracking.agent.callback;

/** Stand-in (IR video tracking SDK): told how a report went, 0 sent, -1 not sent. */
public interface SendCallback {
    void callback(int responseCode);
}
