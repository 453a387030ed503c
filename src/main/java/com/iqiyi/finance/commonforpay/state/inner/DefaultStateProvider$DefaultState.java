package com.iqiyi.finance.commonforpay.state.inner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 默认的状态码。<br>
 */

@Retention(RetentionPolicy.SOURCE)
public @interface DefaultStateProvider$DefaultState{

}
