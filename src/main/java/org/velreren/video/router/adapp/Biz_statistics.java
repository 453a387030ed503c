/*
 * Public-field holder for reporting values such as page, block and seat; only app_pt is an int,
 * defaulting to 0.
 */
package org.velreren.video.router.adapp;

import android.support.annotation.Keep;

/**
 * 下放到业务层的统计数据
 */
@Keep
public class Biz_statistics {
    public String rpage;
    public String block;
    public String pingback_type;
    public String rseat;
    public String creativeid;
    //来源参数
    public String install_pos_from;
    public String partner;
    public String p1;
    public int app_pt;

}
