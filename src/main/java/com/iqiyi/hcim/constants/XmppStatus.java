package com.iqiyi.hcim.constants;

/**
 * The status a connection broadcast carries (BroadcastUtils' "state_code" extra).
 */
public enum XmppStatus {
    OK
}
