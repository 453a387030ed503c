/*
 * Callback that a year group row uses to report which year was chosen.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

public interface EpisodeYearListener {
    //选中某个年份分组时回调
    void onYearSelected(String year);
}
