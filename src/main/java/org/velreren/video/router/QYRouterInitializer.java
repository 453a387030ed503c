/*
 * Collects router options through a fluent Builder and applies them to process-wide singletons
 * when init() is called. init() runs in a fixed order: it sets up logging, monitoring and
 * thread-pool hooks first. It then sets up ActivityRouter with the context, the business routers
 * and the optional dynamic router, and then sets the dynamic-component flag. Route tables are
 * registered last, and only when autoRegister was set.
 */
package org.velreren.video.router;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.util.List;

import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouteControlCenter;
import org.velreren.video.router.router.RouterInitializer;
import org.velreren.video.router.router.RouterInitializerHolder;
import org.velreren.video.router.router.RouterLazyInitializer;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.ThreadUtils;

@Keep
public class QYRouterInitializer {
    
    /**
     * Each setter stores one value and returns the same Builder, so calls chain in any order;
     * unset references stay null and flags stay false.
     */
    public static class Builder {
        private List<IBizRouter> mBizHandlers;
        private AbsDynamicRouter mDynamicRouter;
        /**
         * Gates mDynamicRouter: a router passed to initDynamicRouter is installed only when this
         * flag is true.
         */
        private boolean mEnableDynamicRouter = false;
        private Context mContext;
        private boolean mDebug = false;
        private boolean mAutoRegister = false;
        private org.velreren.video.router.utils.LogUtils.ILog mLogger;
        private org.velreren.video.router.utils.ThreadUtils.IThreadPool mThreadPool;
        private org.velreren.video.router.utils.APMUtils.IMonitor mMonitor;

        /**
         * Unlike the other flags, this one is always passed to RouteControlCenter, so leaving it
         * false actively sets false.
         */
        private boolean mEnableDynamicComponent = false;
        /**
         * 初始化Application的context, 必须要
         */
        public Builder context(@NonNull Context context) {
            mContext = context;
            return this;
        }

        /**
         * 是否开启动态模块, 默认false
         */
        public Builder enableDynamicComponent(boolean bEnable) {
            mEnableDynamicComponent = bEnable;
            return this;
        }

        /**
         * 是否启用动态router, 默认false
         */
        public Builder enableDynamicRouter(boolean bEnable) {
            mEnableDynamicRouter = bEnable;
            return this;
        }
        
        /**
         * 初始化动态router
         */
        public Builder initDynamicRouter(AbsDynamicRouter dynamicRouter) {
            mDynamicRouter = dynamicRouter;
            return this;
        }
        
        public Builder isDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * 业务侧路由处理, 没有可不设置
         */
        public Builder bizRouters(List<IBizRouter> bizRouters) {
            mBizHandlers = bizRouters;
            return this;
        }
        
        public Builder initLogger(org.velreren.video.router.utils.LogUtils.ILog logger) {
            mLogger = logger;
            return this;
        }

        public Builder initMonitor(org.velreren.video.router.utils.APMUtils.IMonitor monitor) {
            mMonitor = monitor;
            return this;
        }
        
        public Builder initThreadPool(org.velreren.video.router.utils.ThreadUtils.IThreadPool threadPool) {
            mThreadPool = threadPool;
            return this;
        }
        /**
         * 路由表自动注册功能, 默认false, 表示QYRouterInitializer.init时不自动注册路由表, 需要通过GlobalRouterAutoRegister.initXXXTable函数手动注册
         */
        public Builder autoRegister(boolean autoRegister) {
            mAutoRegister = autoRegister;
            return this;
        }
        /**
         * The initializer keeps a reference to this Builder, not a copy, and reads its fields only
         * in init(), so setters called after build() but before init() still take effect.
         */
        public QYRouterInitializer build() {
            return new QYRouterInitializer(this);
        }
    }
    
    private Builder mBuilder;

    public QYRouterInitializer(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Hands the live maps held by the RouteControlCenter singleton to the register hooks, so
     * entries land directly in the singleton's own tables.
     */
    private void initRouterTable() {
        GlobalRouterAutoRegister.initRouterTable(RouteControlCenter.getInstance().getRouteTable());
        GlobalRouterAutoRegister.initMappingTable(RouteControlCenter.getInstance().getMappingTable());
    }
    
    public void init() {
        LogUtils.setDebug(mBuilder.mDebug);
        if (mBuilder.mLogger != null) {
            LogUtils.setLogger(mBuilder.mLogger);
        }

        if (mBuilder.mMonitor != null) {
            APMUtils.setMonitor(mBuilder.mMonitor);
        }

        if (mBuilder.mThreadPool != null) {
            ThreadUtils.setThreadPool(mBuilder.mThreadPool);
        }
        
        // Runs before the business and dynamic routers are attached to the same ActivityRouter
        // instance; mContext is passed as stored, even if context() was never called.
        ActivityRouter.getInstance().init(mBuilder.mContext);
        
        if (mBuilder.mBizHandlers != null) {
            ActivityRouter.getInstance().initExtendBizRouters(mBuilder.mBizHandlers);
        }

        if (mBuilder.mEnableDynamicRouter) {
            ActivityRouter.getInstance().setDynamicRouter(mBuilder.mDynamicRouter);
        }

        RouteControlCenter.getInstance().enableDynamicComponent(mBuilder.mEnableDynamicComponent);
        
        // When RouterInitializerHolder.OPEN is true, registration is deferred: the callback is
        // published to a static field first, and then RouterLazyInitializer.init runs as a task
        // named initRouter. Otherwise the tables are filled on the caller's thread before init()
        // returns.
        if (mBuilder.mAutoRegister) {
            if (RouterInitializerHolder.OPEN) {
                // The anonymous class captures this QYRouterInitializer, so the static holder
                // keeps it and its Builder reachable; it is assigned before the task is submitted.
                RouterInitializerHolder.initializer =  new RouterInitializer() {
                    @Override
                    public void realInit() {
                        QYRouterInitializer.this.initRouterTable();
                    }
                };

                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        RouterLazyInitializer.init();
                    }
                }, "initRouter");
            } else {
                initRouterTable();    
            }
        }

    }
    
}
