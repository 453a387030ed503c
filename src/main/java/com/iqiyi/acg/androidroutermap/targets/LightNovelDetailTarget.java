/*
 * Route key: BaseTarget's key with "_lndetail" appended, giving target_bd_lndetail.
 */
package com.iqiyi.acg.androidroutermap.targets;

/**
 * 轻小说详情页面
 */
public class LightNovelDetailTarget extends BaseTarget {
	@Override
	public String getTarget() {
		return super.getTarget() + "_lndetail";
	}
}
