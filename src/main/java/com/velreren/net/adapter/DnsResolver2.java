/*
 * Maps a host name to its addresses; a request carries one through RequestBuilder.setDns.
 */
package com.velreren.net.adapter;

import java.net.InetAddress;
import java.util.List;

public interface DnsResolver2 {
    List<InetAddress> lookup(String host);
}
