/*
 * Defines the navigation module contract: set it up from an INavigationBuilder, open or leave
 * pages, and forward key events and saved instance state. It also reads back buttons, configs, the
 * current page and the bar height. Each method carries a numeric id and a GET or SEND type; every
 * GET method here returns a value and every SEND method returns void. hasInit reports whether
 * set-up has happened, and listeners are added and removed through a matching pair of calls.
 */
package org.velreren.video.module.api.qynavigation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import java.util.List;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.annotation.module.v2.Param;
import org.velreren.video.navigation.INavigationBuilder;
import org.velreren.video.navigation.config.NavigationConfig;
import org.velreren.video.navigation.listener.INavigationChangedListener;
import org.velreren.video.navigation.listener.INavigationPage;
import org.velreren.video.navigation.listener.INavigationParamInjector;
import org.velreren.video.navigation.view.INavigationButton;

@ModuleApi(id = 113246208, name = "navigation")
public interface INavigationApi {
    /**
     * openPage has three overloads: a page type alone, a page type with a Bundle of params, and a
     * NavigationConfig under id 106.
     */
    @Method(id = 101, type = MethodType.SEND)
    void openPage(@Param("pageType") String pageType);

    @Method(id = 102, type = MethodType.SEND)
    void openPage(@Param("pageType") String pageType, @Param("params") Bundle bundle);

    /**
     * params is a plain Object, so the receiving page has to know which type goes with each
     * action.
     */
    @Method(id = 103, type = MethodType.SEND)
    void postEventToCurrentPage(@Param("action") String action, @Param("params") Object params);

    @Method(id = 104, type = MethodType.GET)
    String getNaviText(@Param("type") String type);

    @Method(id = 105, type = MethodType.SEND)
    void initNavigation(INavigationBuilder navigationBuilder);

    @Method(id = 106, type = MethodType.SEND)
    void openPage(@Param("config") NavigationConfig config);

    @Nullable
    @Method(id = 107, type = MethodType.GET)
    INavigationPage getCurrentNavigationPage();

    @Method(id = 109, type = MethodType.SEND)
    void exitCurrentPage();

    /**
     * Takes the same key code and KeyEvent as Activity.onKeyDown and returns a boolean result in
     * the same shape.
     */
    @Method(id = 110, type = MethodType.GET)
    boolean onKeyDown(@Param("keyCode") int keyCode, @Param("event") KeyEvent event);

    /**
     * Pairs with recoverInstanceState; both work on a Bundle in the way Activity state saving
     * does.
     */
    @Method(id = 111, type = MethodType.SEND)
    void onSaveInstanceState(@Param("outState") Bundle outState);

    @Method(id = 112, type = MethodType.SEND)
    void recoverInstanceState(@Param("savedInstanceState") Bundle savedInstanceState);

    @Method(id = 113, type = MethodType.GET)
    List<INavigationButton> getNavigationButtonList();

    @Method(id = 114, type = MethodType.GET)
    boolean hasInit();

    @Method(id = 123, type = MethodType.GET)
    List<NavigationConfig> getNavigationConfigs();

    @Method(id = 126, type = MethodType.SEND)
    void setNavigationParamInjector(@Param("event") INavigationParamInjector paramInitializer);

    @Method(id = 132, type = MethodType.SEND)
    void addNavigationListener(INavigationChangedListener listener);

    @Method(id = 133, type = MethodType.SEND)
    void removeNavigationListener(INavigationChangedListener listener);

    @Method(id = 127, type = MethodType.GET)
    INavigationButton getNavigationButton(@Param("navigationPageType") String navigationPageType);

    @Method(id = 127, type = MethodType.SEND)
    void setNavigationStyle(@Param("transparent") boolean transparent);

    /**
     * One call sets both whether the dot shows and the count for the tab named by pageType, which
     * is recorded under the label type.
     */
    @Method(id = 128, type = MethodType.SEND)
    void refreshRedDot(@Param("type") String pageType,@Param("isShow") boolean isShowRedDot, @Param("count") int count);

    /**
     * Changes the bar background, a height offset labelled minusHeight, and whether the divider
     * shows, all in one call.
     */
    @Method(id = 134, type = MethodType.SEND)
    void updateNavigationBar(@Param("bgDrawable") Drawable bgDrawable,@Param("minusHeight") int minusHeight, @Param("showDivide") boolean showDivide);

    @Method(id = 135, type = MethodType.SEND)
    void clearNavigationController();

    @Method(id = 136, type = MethodType.GET)
    int getNavigationHeight();

    /**
     * 获取各导航按钮的初始化Task
     */
    @Method(id = 137, type = MethodType.GET)
    List<Runnable> getInitNavigationSteps(INavigationBuilder builder);

    @Method(id = 131, type = MethodType.SEND)
    void updateTextAndDrawable();
}
