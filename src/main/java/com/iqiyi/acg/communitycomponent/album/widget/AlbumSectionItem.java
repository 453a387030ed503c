/*
 * Holds a list row's place in its section: group index and title, plus its index within the group
 * and the group's size, from which first and last membership are worked out.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

public class AlbumSectionItem {
    public AlbumSectionItem(int groupIndex, String title) {
        this.groupIndex = groupIndex;
        this.title = title;
    }

    private String title;
    private int groupIndex;
    private int itemIndex;
    private int groupSize;

    public int getGroupIndex() {
        return groupIndex;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFirstItem() {
        return itemIndex == 0;
    }

    public boolean isLastItem() {
        // With the defaults (index 0, size 0) an item is first but not last; in a group of size 1,
        // index 0 is both.
        return itemIndex == groupSize - 1 && itemIndex >= 0;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
