/*
 * Resolves host names by sending hand-built DNS queries over UDP to one configured server and
 * collecting the addresses from the answers. The constructor resolves the server address, using
 * the default public server when none is given, and lookup retries that default if the earlier
 * resolution failed. When IPv6 is reported as supported, lookup sends an AAAA query and then an A
 * query, so IPv6 addresses precede IPv4 ones in the list. qyLookup accepts only a non-empty
 * address list.
 */
package org.velreren.net.dns.publicdns;

import android.net.TrafficStats;
import android.text.TextUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.net.exception.PublicDnsException;
import org.velreren.net.toolbox.NetworkUtils;

import qiyi.extension.DnsLookup;
import qiyi.extension.DnsAddressResult;

/**
 * 通过 UDP 直接向公共 DNS 服务器发送查询报文来解析域名
 */
public class PublicDns implements DnsLookup {

    /**
     * Stays null when resolving the server address failed; lookup checks this before any query.
     */
    private InetAddress dnsServer = null;
    public static final String PUBLIC_ALI_DNS_SERVER = "223.5.5.5";

    public PublicDns(String serverAddress) {
        parseAddress(serverAddress);
    }

    private void parseAddress(String serverAddress) {
        try {
            if (TextUtils.isEmpty(serverAddress)) {
                // 未配置时使用默认的公共DNS服务器
                dnsServer = InetAddress.getByName(PUBLIC_ALI_DNS_SERVER);
            } else {
                dnsServer = InetAddress.getByName(serverAddress);
            }
        } catch (UnknownHostException e) {
            // On failure dnsServer keeps its previous value, which is null when called from the
            // constructor.
            e.printStackTrace();
        }
    }

    private byte[] queryDns(final byte[] queryData) throws IOException {
        // The received length is not kept; parse reads from the start of this buffer, and any
        // bytes after the message are not reached.
        byte responseData[] = new byte[1500];

        DatagramSocket socket = null;
        try {
            // Tags this thread's socket traffic for Android traffic accounting.
            TrafficStats.setThreadStatsTag("PublicDns".hashCode());
            socket = new DatagramSocket();

            DatagramPacket packet = new DatagramPacket(queryData, queryData.length, dnsServer, 53);
            // receive waits at most 6000 ms, then throws SocketTimeoutException, which lookup
            // turns into PublicDnsException.
            socket.setSoTimeout(6000);
            socket.send(packet);

            packet = new DatagramPacket(responseData, responseData.length);
            socket.receive(packet);

            return responseData;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // 重试要包含默认地址请求
        if (dnsServer == null) {
            // Retries with the default server if the configured address could not be resolved.
            parseAddress(PUBLIC_ALI_DNS_SERVER);
        }
        if (dnsServer == null) {
            throw new PublicDnsException("PublicDns failed for " + host);
        }
        List<InetAddress> hosts = new ArrayList<>();
        try {
            if (NetworkUtils.ifSupportIPv6()) {
                short id1 = DnsMessageCodec.nextTransactionId();
                PublicDnsRecord records[] = DnsMessageCodec
                        .parse(queryDns(DnsMessageCodec.buildDnsQuery(host, id1, 28)), id1, host);
                if (records != null) {
                    for (PublicDnsRecord record : records) {
                        // Filtering by type skips CNAME records; the value is an address literal,
                        // so getByName parses it without another lookup.
                        if (record.type == 28) {
                            hosts.add(InetAddress.getByName(record.value));
                        }
                    }
                }
            }
            short id = DnsMessageCodec.nextTransactionId();
            // The A query always runs; if the AAAA query throws, the whole lookup fails before
            // reaching it.
            PublicDnsRecord records[] = DnsMessageCodec.parse(queryDns(DnsMessageCodec.buildDnsQuery(host, id, 1)), id, host);
            if (records != null) {
                for (PublicDnsRecord record : records) {
                    if (record.type == 1) {
                        hosts.add(InetAddress.getByName(record.value));
                    }
                }
            }
            // May be empty when the answers contained no A or AAAA records.
            return hosts;
        } catch (IOException e) {
            e.printStackTrace();
            throw new PublicDnsException("PublicDns queryDns failed for " + host);
        }
    }

    @Override
    public DnsAddressResult qyLookup(String host) throws UnknownHostException {
        List<InetAddress> addresses = lookup(host);
        if (addresses == null || addresses.isEmpty()) {
            throw new PublicDnsException("PublicDns qyLookup failed for " + host);
        }
        return new DnsAddressResult(addresses, 4);
    }
}
