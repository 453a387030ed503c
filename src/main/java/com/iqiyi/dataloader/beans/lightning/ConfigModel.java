/*
 * Feature switches from a configuration payload, read as integers.
 */
package com.iqiyi.dataloader.beans.lightning;

public class ConfigModel {
    public Feature feature;

    public static class Feature {
        public int ptDevice; // #是否黑名单(1: 黑名单，0：白名单)
        public int ltnrkernel; // #体验升级权限
    }
}
