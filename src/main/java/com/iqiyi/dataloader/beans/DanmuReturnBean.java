/*
 * A response wrapper whose package-private fields are reachable only from this package.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class DanmuReturnBean {


    List<Entity> data;
    String code;

    public static class Entity{
        List<DanmuItemBean> bulletInfo;

    }
}
