/*
 * Holds one card's result report as public String fields plus an untyped cpack. Nothing here fills
 * or checks these fields, so any field left unset stays null.
 */
package com.iqiyi.acg.comichome.model;

public class CardResultBean {

    /**
     * his：历史卡片
     */
    public String r_source;

    /**
     *卡片所在的坑位位置
     */
    public String r_pos;

    /**
     * 卡片点赞评论
     */
    public String interact_type;

    /**
     *  卡片类型
     */
    public String card_type;


    /**
     * 位置id，卡片所在的tab索引值
     */
    public String page_id;

    /**
     *  卡片id：albumId，uid，topicId，
     */
    public String item_id;

    /**
     *   内容类型
     */
    public String content_type;

    /**
     * content_type具体类型
     */
    public String content_id;

    /**
     * feed流请求时间
     */
    public String ctime;

    /**
     * 入口类型：从feed的卡片还是我追的某个卡片(默认为空)
     */
    public String enter_type;

    public Object cpack;
}
