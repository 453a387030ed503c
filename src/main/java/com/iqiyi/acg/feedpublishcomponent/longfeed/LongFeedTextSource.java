/*
 * Gives a long feed's title and body as two separate strings.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

public interface LongFeedTextSource {
    String getTitleText();
    String getBodyText();
}
