/*
 * Reports that a play address was fetched and carries that address as a string, under type code
 * 600.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

public class FetchPlayAddressSuccessStatisticsEvent implements StatisticsEvent {

    private String playAddress;

    public FetchPlayAddressSuccessStatisticsEvent(String playAddress) {
        this.playAddress = playAddress;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    @Override
    public int getType() {
        return 600;
    }

    /**
     * Prints only the class name, not the address.
     */
    @Override
    public String toString() {
        return "FetchPlayAddressSuccessStatisticsEvent{}";
    }
}
