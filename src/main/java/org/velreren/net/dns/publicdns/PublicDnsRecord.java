package org.velreren.net.dns.publicdns;

/**
 * One answer record of a public DNS reply: its value (an address, or the canonical name of a
 * CNAME), its record type (1 A, 5 CNAME, 28 AAAA), its time to live in seconds and the time in
 * seconds when it was read.
 */
public class PublicDnsRecord {
    public final String value;
    public final int type;
    public final int ttl;
    public final long timeStamp;

    public PublicDnsRecord(String value, int type, int ttl, long timeStamp) {
        this.value = value;
        this.type = type;
        this.ttl = ttl;
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "PublicDnsRecord{" + value + ", type=" + type + ", ttl=" + ttl + "}";
    }
}
