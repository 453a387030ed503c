/*
 * Builds route keys under "_main". MainTarget appends "_main" to BaseTarget's key, and each nested
 * subclass calls it before adding its own suffix, so MineTarget yields target_bd_main_mine.
 */
package com.iqiyi.acg.androidroutermap.targets;

/**
 * 主页各tab
 */
public class MainTarget extends BaseTarget {
	@Override
	public String getTarget() {
		return super.getTarget() + "_main";
	}

	/**
	 * 首页收藏列表
	 */
	public static class CollectionTarget extends MainTarget {
		@Override
		public String getTarget() {
			return super.getTarget() + "_collection";
		}
	}

	/**
	 * 首页同人列表
	 */
	public static class CommunityTarget extends MainTarget {
		@Override
		public String getTarget() {
			return super.getTarget() + "_community";
		}
	}

	/**
	 * 我的页面
	 */
	public static class MineTarget extends MainTarget {
		@Override
		public String getTarget() {
			return super.getTarget() + "_mine";
		}
	}
}
