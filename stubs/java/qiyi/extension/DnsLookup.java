/**
 * Stand-in for the patched OkHttp's DNS extension interface (not served): an OkHttp Dns that also
 * answers with the type of DNS that resolved the host. The served OkHttp 3.14.9 calls only
 * lookup(String); the network library's own resolvers call qyLookup on each other.
 */
package qiyi.extension;

import java.net.UnknownHostException;

import okhttp3.Dns;

public interface DnsLookup extends Dns {

    DnsAddressResult qyLookup(String hostname) throws UnknownHostException;
}
