/*
 * Plain holder of four public string fields describing a patch, with no behaviour.
 */
package com.velreren.qyreact.utils;

public class PatchInfo {
    public String id;
    public String version;
    public String download;
    public String sig;
}
