/*
 * Holds the code, msg and data strings that CommonForPayParser fills in; each starts as an empty
 * string.
 */
package com.velreren.financesdk.forpay.smallchange.model;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class CommonResponseModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String data = "";
}
