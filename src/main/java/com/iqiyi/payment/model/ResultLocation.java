/*
 * Result-page button that adds text, routing and tracking fields to Location's text, url and icon.
 * It inherits Serializable, so PayResultData can hold it in its button lists.
 */
package com.iqiyi.payment.model;

public class ResultLocation extends Location {
    public String buttonText;
    public String urlType;//“1”:业务,"2":侧滑，“3”:应用内layer，"4":外跳
    public String vipType;//urlType为业务时需要发送给后台的参数
    public String fc;//点击按钮的埋点
    public String pingBack;//n次专用模版的一些按钮需要点击后调用后台的pingBack参数
    public String marketingText;//n次专用模版的营销位
    public String subheading;//n次专用模版的标题
    public String buttonStyle;//n次专用模版样式一的样式具体逻辑
    public String phone;//n次专用模版的电话卡电话
    public String needPhone;//n次专用模版的是否需要根据电话来展示
}
