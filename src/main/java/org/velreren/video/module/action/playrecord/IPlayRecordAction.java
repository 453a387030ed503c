/*
 * Declares int action codes for play-record requests as public static final fields, with no
 * methods or state. The values form a run from 100 to 105 and a 2xx run of 200 and 205 to 212,
 * leaving 201 to 204 unused. All values are distinct within this class.
 */
package org.velreren.video.module.action.playrecord;

public final class IPlayRecordAction {
    public static final int ACTION_PLAYRECORD_GET_LOCAL_FILTER_RC = 100;
    public static final int ACTION_PLAYRECORD_GET_IS_HAS_NEXT_VIDEO = 101;
    public static final int ACTION_PLAYRECORD_GET_LOCAL_RC = 102;
    public static final int ACTION_PLAYRECORD_GET_LOCAL_RC_BY_KEY = 103;
    public static final int ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY_BY_KEY = 104;
    public static final int ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY = 105;
    public static final int ACTION_PLAYRECORD_GET_CLOUD_RC = 200;
    public static final int ACTION_PLAYRECORD_INIT_CONTROLLER = 205;
    public static final int ACTION_PLAYRECORD_ADD_PLAYRECORD = 207;
    public static final int ACTION_PLAYRECORD_RELEASE = 206;
    public static final int ACTION_PLAYRECORD_INIT_DATABASE = 209;
    /**
     * 从播放记录跳转到指定位置
     */
    public static final int ACTION_PLAYRECORD_JUMPTO_SOMEWHERE = 208;
    /**
     * 将播放记录cache到对应显示缓存
     */
    public static final int ACTION_PLAYRECORD_INIT_CACHE = 210;
    /**
     * 获取播放历史Fragment
     */
    public static final int ACTION_PLAYRECORD_GET_FRAGMENT = 211;

    /**
     * 212 lacks the PLAYRECORD prefix of its neighbours but still extends the same 2xx run, so the
     * next free code is 213.
     */
    public static final int ACTION_GET_VERTICAL_STATUS = 212;

}
