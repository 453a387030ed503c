/*
 * Builds classify route keys by appending suffixes to BaseTarget's key. The nested subclasses
 * extend ClassifyTarget, so CartoonClassifyTarget yields target_bd_classify_cartoon.
 */
package com.iqiyi.acg.androidroutermap.targets;

/**
 * 分类入口
 */
public class ClassifyTarget extends BaseTarget {
	@Override
	public String getTarget() {
		return super.getTarget() + "_classify";
	}

	/**
	 * 分类默认入口
	 */
	public static class ClassifyAllTarget extends ClassifyTarget {
		@Override
		public String getTarget() {
			return super.getTarget() + "";
		}
	}

	/**
	 * 分类漫画
	 */
	public static class CartoonClassifyTarget extends ClassifyTarget {
		@Override
		public String getTarget() {
			return super.getTarget() + "_cartoon";
		}
	}
}
