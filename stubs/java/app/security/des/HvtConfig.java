package app.security.des;

/**
 * Stand-in (IR video tracking SDK): the agent's constants. The report and config servers point at
 * this machine (nothing listens there in tests), not at the SDK's hosts.
 */
public final class HvtConfig {
    public static final String apiVersion = "1";
    public static final String sdkVersion = "standin-1.0";
    public static final String serverHost = "http://127.0.0.1:8089";
    public static final String serverPath = "/hvt/report";
    public static final String configUrlPrefix = "http://127.0.0.1:8089/hvt/config/";

    private HvtConfig() {
    }
}
