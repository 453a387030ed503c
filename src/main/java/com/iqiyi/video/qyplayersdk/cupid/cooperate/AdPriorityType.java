/*
 * Maps integer ad priority codes to readable constant names through toPriorityName, which
 * CooperateInfo.toString embeds in its text. AdPriority is a marker annotation with no elements.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告优先级类
 */
public class AdPriorityType {

    /**
     * SOURCE retention means the compiler discards the annotation, so it cannot be seen through
     * reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdPriority {}
    
    public static String toPriorityName(int type) {
        String priorityName = "";

        // Zero is handled before the switch and codes 97 to 100 get names; any other value keeps
        // the empty initial value, so 5 returns "".
        if(type != 0) {
            switch (type) {
                case 97:
                    priorityName = "AD_PRIORITY_VIEW_POINT";
                    break;
                case 98:
                    priorityName = "AD_PRIORITY_COMMON_OVERLAY";
                    break;
                case 99:
                    priorityName = "AD_PRIORITY_PAUSE";
                    break;
                case 100:
                    priorityName = "AD_PRIORITY_PRE";
                    break;
                default:
                    break;
            }
        } else {
            priorityName = "AD_PRIORITY_WHOLE_CORNER";
        }
        
        return priorityName;
    }
}
