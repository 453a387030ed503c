package com.velreren.qyreact.core;

/**
 * Bundles the framework itself knows by name; the name is the key their files and versions are
 * stored under.
 */
public enum BizId {
    base
}
