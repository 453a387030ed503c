/*
 * Pairs a record count with its group IDs, and merging adds another result in place without double
 * counting shared groups.
 */
package org.velreren.basecore.jobquequ;

import java.util.Set;

/**
 * 计数结果及其对应的组ID
 *
 */
public class CountWithGroupIdsResult {

	/** 记录总数 */
	private int count;

	/** 记录组别 */
	private Set<String> groupIds;

	public CountWithGroupIdsResult(int count, Set<String> groupIds) {
		this.count = count;
		this.groupIds = groupIds;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return the groupIds
	 */
	public Set<String> getGroupIds() {
		return groupIds;
	}

	/**
	 * Example: this {3, {a,b}} merged with {2, {b,c}} finds b already present, so count = 3 + 2 −
	 * 1 = 4 and the groups become {a,b,c}. This mutates this result's own set.
	 */
	public CountWithGroupIdsResult mergeWith(CountWithGroupIdsResult another) {
		if (groupIds != null && another.groupIds != null) {
			// 复杂逻辑
			// 1. 合并组别
			int conflict = 0;
			for (String id : another.groupIds) {
				if (!groupIds.add(id)) {
					conflict++;
				}
			}
			// 2. 调整总数
			count += another.count - conflict;
		} else {
			// 简单逻辑
			// 1. 总数累加
			count += another.count;

			// 2. 组别
			if (groupIds == null) {
				// Adopts the other set by reference, so later merges add into it.
				groupIds = another.groupIds;
			}
		}

		// 返回自己
		return this;
	}

}
