/*
 * Builds rank route keys the same way. RankTarget appends "_rank", and CartoonRankTarget then adds
 * "_cartoon", giving target_bd_rank_cartoon.
 */
package com.iqiyi.acg.androidroutermap.targets;

/**
 * 排行入口
 */
public class RankTarget extends BaseTarget {
	@Override
	public String getTarget() {
		return super.getTarget() + "_rank";
	}

	/**
	 * 排行默认入口
	 */
	public static class RankAllTarget extends RankTarget {
		@Override
		public String getTarget() {
			return super.getTarget() + "";
		}
	}

	/**
	 * 排行漫画
	 */
	public static class CartoonRankTarget extends RankTarget {
		@Override
		public String getTarget() {
			return super.getTarget() + "_cartoon";
		}
	}
}
