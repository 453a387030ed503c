/*
 * Builds short Chinese labels for a series: status text, watched progress, chapter order and
 * chapter count. The first two format numbers directly, using 期 when updateType is 1 and 集
 * otherwise; the last two pick string resources by tabType, where 2 and 3 have their own sets and
 * any other value falls back to the comic set. Values below 1 give an empty string or a status
 * text without a number.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;

import com.iqiyi.acg.publicresources.R;

public class UpdateTextHelper {

    public static String getUpdateStatusText(boolean finished, int updateType, long newest, long chapterCount){
        String text = "";
        // Finished: chapterCount 24 gives 全24集, while 0 gives 已完结.
        if(finished){
            if(chapterCount < 1){
                text = "已完结";
            }else{
                text = "全" + chapterCount + "集";
            }

        }else {
            // Ongoing with newest 0 gives 更新中; newest 12 with updateType 1 gives 更新至12期.
            if(newest < 1){
                text = "更新中";
            }else if(updateType == 1){
                //updateType 1 is counted in issues (期), others in episodes (集).
                text = "更新至" + newest + "期";
            }else{
                text = "更新至" + newest + "集";
            }
        }
        return text;
    }

    //e.g. 看至12集
    public static String getWatchedText(int updateType, long lastWatchedChapterOrder){
        String text = "";
        // Orders below 1 produce an empty string.
        if(lastWatchedChapterOrder < 1){
            text = "";
        }else {
            text = "看至" + lastWatchedChapterOrder;
            if(updateType == 1){
                text += "期";
            }else{
                text += "集";
            }
        }
        return text;
    }

    public static String getChapterOrderText(Context context,int chapterOrder,int tabType){
        String text = "";
        if(chapterOrder < 1){
            text = "";
        }else {
            int format = R.string.comic_read_chapter_order;
            if(tabType == 2){
                format = R.string.cartoon_read_chapter_order;
            } else if (tabType == 3) {
                format = R.string.lightning_read_chapter_order;
            }
            // The chosen resource must hold one integer placeholder.
            text = String.format(context.getString(format), chapterOrder);
        }
        return text;
    }


    public static String getChapterCountText(Context context,boolean finished,int chapterCount,int tabType){
        int total = R.string.comic_total_chapter_count;
        int last = R.string.comic_last_chapter_order;
        int finish = R.string.comic_completed;
        int update = R.string.comic_serializing;
        if(tabType == 2){
            total = R.string.cartoon_total_chapter_count;
            last = R.string.cartoon_last_chapter_order;
            finish = R.string.cartoon_completed;
            update = R.string.cartoon_serializing;
        } else if(tabType == 3){
            total = R.string.lightning_total_chapter_count;
            last = R.string.lightning_last_chapter_order;
            finish = R.string.lightning_completed;
            update = R.string.lightning_serializing;
        }
        String text = "";

        // Finished with 30 formats the total-count resource with 30, unfinished with 30 uses the
        // last-chapter resource, and a count of 0 uses the plain completed or serializing text.
        if(chapterCount > 0){
            int id = finished ? total:last;
            text = String.format(context.getString(id), chapterCount);
        }else {
            text = context.getString(finished ? finish : update);
        }
        return text;
    }
}
