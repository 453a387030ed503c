package com.velreren.net.adapter.auxiliary;

import java.net.InetAddress;
import java.util.List;

/**
 * Sorts (in place) the addresses a host resolved to, in the order they should be tried.
 */
public interface AddressSorter {
    void sort(List<InetAddress> addresses, String host);
}
