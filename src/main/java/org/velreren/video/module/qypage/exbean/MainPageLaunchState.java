/*
 * Labels the launch steps of the main page, each with an integer value that getValue returns.
 * Values are not unique. A barrier and its trigger share one, for example BARRIER_SET_THEME and
 * TRIGGER_SET_THEME are both 2, so a value cannot be mapped back to a single constant.
 */
package org.velreren.video.module.qypage.exbean;

public enum MainPageLaunchState {
    // 屏障与对应的触发器共用同一个值
    BARRIER_PRELOAD_INDEX_PAGE_DATA(1),

    BARRIER_SET_THEME(2),

    BARRIER_INIT_NAVI_1(3),
    BARRIER_INIT_NAVI_2(4),
    BARRIER_INIT_NAVI_3(5),
    BARRIER_INIT_NAVI_4(6),
    BARRIER_INIT_NAVI_5(7),
    BARRIER_INIT_NAVI_6(8),
    BARRIER_INIT_NAVI_7(9),

    BARRIER_HANDLE_TOP_MENU_DATA(13),
    BARRIER_BIND_QY_HOME_DATA(14),
    BARRIER_INIT_HUGE_SCREEN_AD(15),

    BARRIER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),


    TRIGGER_PRELOAD_INDEX_PAGE_DATA(1),
    TRIGGER_SET_THEME(2),
    TRIGGER_INIT_NAVI_1(3),
    TRIGGER_INIT_NAVI_2(4),
    TRIGGER_INIT_NAVI_3(5),
    TRIGGER_INIT_NAVI_4(6),
    TRIGGER_INIT_NAVI_5(7),
    TRIGGER_INIT_NAVI_6(8),
    TRIGGER_INIT_NAVI_7(9),

    TRIGGER_HANDLE_TOP_MENU_DATA(13),
    TRIGGER_BIND_QY_HOME_DATA(14),
    TRIGGER_INIT_HUGE_SCREEN_AD(15),

    /**
     * TRIGGER_LICENSE_SHOW and TRIGGER_LAUNCH_COMPLETE have no barrier with the same value.
     */
    TRIGGER_LICENSE_SHOW(20),
    TRIGGER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),

    TRIGGER_LAUNCH_COMPLETE(999);


    /**
     * Lists the seven navigation barriers in order, with values 3 through 9. The field is public
     * and not final, so its array can be replaced or edited from outside.
     */
    public static MainPageLaunchState[] INIT_NAVI_BARRIERS = new MainPageLaunchState[]{
            BARRIER_INIT_NAVI_1,
            BARRIER_INIT_NAVI_2,
            BARRIER_INIT_NAVI_3,
            BARRIER_INIT_NAVI_4,
            BARRIER_INIT_NAVI_5,
            BARRIER_INIT_NAVI_6,
            BARRIER_INIT_NAVI_7
    };
    private final int value;

    MainPageLaunchState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
