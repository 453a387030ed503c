/*
 * Holds a host name and port as a value object. The constructor drops one trailing dot from the
 * name and sets the port to 5222. The two-argument form then replaces that port after checking its
 * range. Equality and hashing both combine name and port, so equal entries collapse in hash-based
 * collections.
 */
package com.iqiyi.nexus.util.dns;

import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;

/**
 * FQDN address entry (host/port).
 */
public class HostAddress {
    private String fqdn;
    private int port;

    public HostAddress(String fqdn) {
        if (TextUtils.isEmpty(fqdn)) {
            L.e("[HostAddress] FQDN is null");
            return;
        }

        // A root-terminated name such as "host.example." is stored as "host.example", so both
        // spellings compare equal; only one dot is removed.
        if ('.' == fqdn.charAt(fqdn.length() - 1)) {
            this.fqdn = fqdn.substring(0, fqdn.length() - 1);
        } else {
            this.fqdn = fqdn;
        }

        this.port = 5222;
    }

    public HostAddress(String fqdn, int port) {
        // The delegated constructor sets port 5222 first; the checked value overwrites it below,
        // and a value outside 0 to 65535 throws instead.
        this(fqdn);
        if (port < 0 || port > 65535) {
            throw new IllegalArgumentException("DNS SRV records weight must be a 16-bit unsigned integer (i.e. between 0-65535. Port was: " + port);
        }
        this.port = port;
    }

    public String getFqdn() {
        return fqdn;
    }

    public void onError(Exception e) {
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HostAddress)) {
            return false;
        }

        HostAddress address = (HostAddress) obj;
        // TextUtils.equals treats two null names as equal.
        if (!TextUtils.equals(fqdn, address.fqdn)) {
            return false;
        }

        if (port != address.port) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Worked case: null name and port 5222 give 37 * (37 * 1 + 0) + 5222 = 6591.
        result = 37 * result + (fqdn == null ? 0 : fqdn.hashCode());
        result = 37 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return fqdn + ":" + port;
    }
}
