package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * Acceptable SNS Type
 *
 */
public class SNSType implements Serializable {

    /**
     * The serialVersionUID is fixed so serialized instances stay compatible across builds of this
     * class.
     */
    private static final long serialVersionUID = 1559865917059201129L;

    public int login_type;

    public int bind_type;

    public String config_name;

    /**
     * 绑定登录类型
     */
    public enum SNSBIND_TYPE {
        QIYI, // 爱奇艺
        SINA, // 新浪
        QZONE, // QQ空间
        QWEIBO, // 腾讯微博
        RENREN, // 人人
        KAIXIN, // 开心
        BAIDU; // 百度
    }

}
