/*
 * Virtual-order result whose code, message and orderCode all come from the top level of the
 * response.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/*
获取虚拟交易订单
 */

public class WGetVirtualOrderModel extends PayBaseModel {

	public String code = "";
	public String message = "";
	public String orderCode = "";
}
