/*
 * A serializable holder for quality-of-service data about the payment flow. Its plain public
 * String fields are grouped as flow step and cashier, order identity, timings, and failure
 * details. The model has no behaviour; callers assign fields directly. Every field starts as "",
 * so a field never assigned holds an empty string rather than null.
 */
package com.iqiyi.basepay.pingback;

import java.io.Serializable;

/**
 * QOS 数据<br/>
 * 主要用于业务数据数据收集
 */
public class QosDataModel implements Serializable {
	//业务数据
	//===================================
	public String diy_step   = "";						//--正常流程:accountpre=账号唤醒页,accountlogin=账号登录页,consume=点击购买按钮,cashier=进入收银台,commonpay=点击按钮-可用,otherpay=点击按钮-其他,confirm=进入二次确认,paysuc=支付成功
 	public String diy_cashier = "";                        //--收银台:commoncashier=标准收银台,sportcashier=体育专区收银台,hybredcashier=混合收银台,crosscashier=跨平台收银台,haibaocashier=海报收银台
 	public String diy_partner = "";                       //--接入方代码
 	public String diy_autorenew = "";                      //--是否自动续费:yes=是,no=否
	public String diy_payname   = "";					//--绿色通道/银行缩写
	public String diy_tag = "";                           //--产品标识:sport=体育,sports=体育会员,summit=巅峰会员,sportnoble=体育VIP
	public String diy_quiet = "";                         //--是否是静默订阅:yes=是,no=否
	public String diy_testmode = "";                      //--沙盒支付:yes=是,no=否
	/**
	 * diy_src and diy_bossplat have no described value set and default to "" like the rest.
	 */
	public String diy_src = "";
	public String diy_bossplat = "";
	//--------------------------------------------------------------------
	public String diy_paytype = "";						//--金额分级:通道，区间，1~20返回分类，列：2,5,16,21...
	public String diy_appid   = "";	    				//--接入方appid
	public String diy_pid     = "";	    			    //--接入方产品id；到channel级别
	public String diy_sku     = "";						//--套餐skuid
	public String diy_tradeid = "";					    //--本平台＋产品的吗：2026 FT:1886
	public String diy_oritradeid = "";	                //--多平台的订单号&主产品的订单号；比如QQ平台：2027 FT：888(主产品）
	public String diy_closed  = "";						//--是否订单支付完成回调:on=是，off=否
	//--------------------------------------------------------------------
	public String diy_reqtm   = "";						//--请求耗时(ms)=获取sku&下预订单时间；发起请求到返回数据结束
	public String diy_backtm  = "";						//--(支付网关)收银台初始化接口返回时间
	public String diy_getskutm  = "";					//--(渠道侧)支付网关->渠道商)获取套餐sku列表
	public String diy_iscache  = "";					//--(渠道侧)是否走的缓存：yes/no
	public String diy_drawtm  = "";						//--(支付网关)服务端渲染的总时间； 从开始渲染到完成；
 	public String diy_waittm  = "";				    	//--等待耗时:wxpay, aliapy渠道生成二维码过程
	//--------------------------------------------------------------------
 	public String diy_dotm    = "";					    //--上一步页面->发起支付请求
 	public String diy_sdktm   = "";					    //--支付流程到支付生态
 	public String diy_checktm = "";					    //--订单支付完成回调耗时（当diy_closed=on时有效)
 	public String diy_other   = "";                     //--其他信息，根据情况补充场景
	//--------------------------------------------------------------------
 	public String diy_dbgmsg  = "";					    //--调试使用错误描述日志信息
	/**
	 * The failure fields pair a failure kind with a code; like all fields, they stay "" when
	 * nothing failed.
	 */
	public String diy_failtype  = "";                   //--失败的原因，主要统计第三方sdk错误代码
	public String diy_failcode  = "";					//--失败的监控获取码.
	//--------------------------------------------------------------------
}
