/*
 * Supplies a section decoration with the feed count, edit state, section items and an update
 * action.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

public interface AlbumSectionProvider {
    int getFeedCount();
    boolean isEditable();
    void update();
    boolean isFeedEnabled();
    AlbumSectionItem getSectionItem(int position);
}
