package com.iqiyi.dataloader.beans.publish;

/**
 * Flags read from the "cloudControl" object of a publish response; both default to false when
 * absent.
 */
public class CloudControl {

	public boolean auditStrategyEnable;	// 是否开启审核策略防火网
	public boolean fakeWriteEnable;		// 是否开启提交给服务器假频
	
}

/**
    "cloudControl": {
      "auditStrategyEnable": true, //合法
      "fakeWriteEnable": true //已假频
    },
*/
