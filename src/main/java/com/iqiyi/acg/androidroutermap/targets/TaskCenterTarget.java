/*
 * Route key: BaseTarget's key with "_taskcenter" appended, giving target_bd_taskcenter.
 */
package com.iqiyi.acg.androidroutermap.targets;

/**
 * 任务中心
 */
public class TaskCenterTarget extends BaseTarget {
	@Override
	public String getTarget() {
		return super.getTarget() + "_taskcenter";
	}
}
