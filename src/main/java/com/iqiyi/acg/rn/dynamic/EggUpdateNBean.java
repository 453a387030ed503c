package com.iqiyi.acg.rn.dynamic;

/**
 * The update server's answer for an egg resource key: its data carries the resource list as a
 * JSON text (value), which EggDownLoadManager reads as EggUpdateNBeanValue entries.
 */
class EggUpdateNBean {
    Data data;

    static class Data {
        String value;
    }
}
