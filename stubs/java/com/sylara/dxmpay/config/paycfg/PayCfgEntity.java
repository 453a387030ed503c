// Stand-in for the wallet SDK's pay configuration (not served): no remote list is fetched, so the
// pages that may call native handlers are those of the built-in list, this machine only.
package com.sylara.dxmpay.config.paycfg;

public class PayCfgEntity {
    public static final String[] TRUST_DOMAINS = {"localhost"};

    public String[] trust_domain;
}
