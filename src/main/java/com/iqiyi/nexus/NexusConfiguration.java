package com.iqiyi.nexus;

import com.iqiyi.nexus.util.dns.HostAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

/**
 * Where a nexus connection goes: the server addresses tried in order (the one that connected is
 * kept), the socket factory (none: plain sockets) and the reply timeout.
 */
public class NexusConfiguration {

    private final List<HostAddress> hostAddresses;
    private HostAddress usedHostAddress;
    private final SocketFactory socketFactory = null;
    private final int timeout = 5000;

    public NexusConfiguration(List<HostAddress> hostAddresses) {
        this.hostAddresses = hostAddresses == null ? new ArrayList<HostAddress>()
                : new ArrayList<HostAddress>(hostAddresses);
    }

    public List<HostAddress> getHostAddresses() {
        return Collections.unmodifiableList(hostAddresses);
    }

    public void setUsedHostAddress(HostAddress address) {
        this.usedHostAddress = address;
    }

    /** The address connected to, else the first configured; null with none configured. */
    private HostAddress current() {
        if (usedHostAddress != null) {
            return usedHostAddress;
        }
        return hostAddresses.isEmpty() ? null : hostAddresses.get(0);
    }

    public String getHost() {
        HostAddress address = current();
        return address == null ? null : address.getFqdn();
    }

    public int getPort() {
        HostAddress address = current();
        return address == null ? 0 : address.getPort();
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public int getTimeout() {
        return timeout;
    }
}
