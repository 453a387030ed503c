/*
 * Lists the string codes "0" to "7" for rank jump targets: three comic ranks, two cartoon ranks
 * and three light novel ranks, each with its own code.
 */
package com.iqiyi.acg.componentmodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AcgComponents$Rank$Bundle$JumpType {
    String COMIC_POPULAR_RANK = "0"; // 人气榜
    String COMIC_PAY_RANK = "1";// 付费榜
    String COMIC_POTENTIAL_RANK = "2"; // 新书榜
    String CARTOON_JAPAN_RANK = "3"; // 日韩榜
    String CARTOON_CHINA_RANK = "4"; // 国创榜
    String LIGHT_NOVEL_POPULAR_RANK = "5"; // 人气榜
    String LIGHT_NOVEL_PAY_RANK = "6"; // 付费榜
    String LIGHT_NOVEL_POTENTIAL_RANK = "7"; // 新书榜
}
