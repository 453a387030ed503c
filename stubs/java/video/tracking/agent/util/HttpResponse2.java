package video.tracking.agent.util;

/** Stand-in (IR video tracking SDK): an HTTP answer, its status and body. */
public class HttpResponse2 {
    private final int code;
    private final String body;

    public HttpResponse2(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
