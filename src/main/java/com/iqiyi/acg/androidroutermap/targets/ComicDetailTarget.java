/*
 * Route key: BaseTarget's key with "_cdetail" appended, giving target_bd_cdetail.
 */
package com.iqiyi.acg.androidroutermap.targets;

/**
 * 漫画详情页面
 */
public class ComicDetailTarget extends BaseTarget {
	@Override
	public String getTarget() {
		return super.getTarget() + "_cdetail";
	}
}
