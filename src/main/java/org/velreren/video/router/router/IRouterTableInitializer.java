package org.velreren.video.router.router;

import android.support.annotation.Keep;

import java.util.Map;

// 路由表初始化器.
@Keep
public interface IRouterTableInitializer {
    /**
     * 初始化路由表
     * @param routerTable Router Table.
     */
    void initRouterTable(Map<String, String> routerTable);
    /**
     * 初始化映射表
     * @param mappingTable Mapping Table.
     */
    void initMappingTable(Map<String, String> mappingTable);
}
