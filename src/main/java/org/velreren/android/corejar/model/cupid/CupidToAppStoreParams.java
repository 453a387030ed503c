/*
 * Serializable bundle of public fields that carry ad and app details into an app-store flow. It
 * has no methods or checks, and any field may be left unset.
 */
package org.velreren.android.corejar.model.cupid;

import com.norvabex.cupid.constant.CupidClickThroughType;

import java.io.Serializable;

public class CupidToAppStoreParams implements Serializable {
    /**
     * 广告 ID
     */
    public int ad_id;
    /**
     * app 类型，登录授权页使用             **/
    public int app_type;

    public CupidClickThroughType clickThroughType;

    /**
     * 广告名称
     */
    public String ad_name;

    /**
     * 广告点击的目标链接（包括短视频落地页的h5页，横屏播放页跳转的横屏播放页面，App的资料详情页等等）
     */
    public String ad_link;

    public String list_logo;
    /**
     * app 包名
     */
    public String pack_name;

    /**
     * app 版本号
     */
    public String pack_version;

    /**
     * 合作伙伴 id
     */
    public int partner_id;

    /**
     * 是否需要落地跳转 false不跳到外站 true跳转到外站
     */
    public int open_type;

    public String md5;

    /**
     * 穿透字段
     **/
    public String tunnel;

    public String recomType;

    public String qipuId;
    /**
     * Undocumented. Nothing in this class sets or reads it.
     */
    public String _id;
    public int adCategory;


    /**
     * A separate field from ad_id, and nothing here keeps the two equal.
     */
    public int adId;
    public int type;
    public int slotid;

}
