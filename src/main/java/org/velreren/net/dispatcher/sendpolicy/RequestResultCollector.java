/*
 * Keeps one process-wide registry that maps each send policy class to its rolling failure
 * statistics, so callers record outcomes by class and read the statistics back later. The lazily
 * created singleton fills the map once in its constructor, and no other code here writes to it.
 * Each statistics object synchronizes its own updates.
 */
package org.velreren.net.dispatcher.sendpolicy;

import java.util.HashMap;

public class RequestResultCollector {
    private static volatile RequestResultCollector instance;

    private HashMap<Class, SendPolicyStatistics> requestResults;

    private RequestResultCollector() {
        requestResults = new HashMap<>();
        // The numbers 0 to 8 become each entry's defaultPriority, which compareTo uses only when
        // two fail rates are equal, ordering the lower number first.
        requestResults.put(DefaultSendPolicy.class, new SendPolicyStatistics(0, "DefaultSendPolicy"));
        // The gateway entry uses the GatewayPolicyStatistics type, but it is stored and looked up
        // like every other entry.
        requestResults.put(GatewaySendPolicy.class, new GatewayPolicyStatistics(1, "GatewaySendPolicy"));
        requestResults.put(MultiLinkTurboSendPolicy.class, new SendPolicyStatistics(2, "MultiLinkTurboSendPolicy"));
        requestResults.put(GatewayFallbackSendPolicy.class, new SendPolicyStatistics(3, "GatewayFallbackSendPolicy"));
        requestResults.put(LocalCertificateSendPolicy.class, new SendPolicyStatistics(4, "LocalCertificateSendPolicy"));
        requestResults.put(FallbackToHttpSendPolicy.class, new SendPolicyStatistics(5, "FallbackToHttpSendPolicy"));
        requestResults.put(Http11SendPolicy.class, new SendPolicyStatistics(6, "Http11SendPolicy"));
        requestResults.put(ChangeTimeoutSendPolicy.class, new SendPolicyStatistics(7, "ChangeTimeoutSendPolicy"));
        requestResults.put(SuperPipeSendPolicy.class, new SendPolicyStatistics(8, "SuperPipeSendPolicy"));
    }

    public static RequestResultCollector getInstance() {
        // Double-checked creation; instance is volatile, so the outer unlocked read sees it only
        // after construction is published.
        if (instance == null) {
            synchronized (RequestResultCollector.class) {
                if (instance == null) {
                    instance = new RequestResultCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for any class that the constructor did not register.
     */
    public SendPolicyStatistics getStatistics(Class clazz) {
        return requestResults.get(clazz);
    }

    /**
     * Outcomes for unregistered classes are dropped silently; a registered class's sample goes
     * into that entry's rolling fail-rate window.
     */
    public void updateData(Class clazz, byte data) {
        SendPolicyStatistics statistics = requestResults.get(clazz);
        if (statistics != null) {
            statistics.addData(data);
        }
    }
}
