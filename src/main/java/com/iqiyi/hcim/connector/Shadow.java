package com.iqiyi.hcim.connector;

/**
 * Marks an entity that the connector can carry over the IM connection (a message, a notice, a
 * command).
 */
public interface Shadow {
}
