/*
 * Route key: BaseTarget's key with "_creader" appended, giving target_bd_creader.
 */
package com.iqiyi.acg.androidroutermap.targets;

/**
 * 漫画阅读页面
 */
public class ComicReaderTarget extends BaseTarget {
	@Override
	public String getTarget() {
		return super.getTarget() + "_creader";
	}
}
