/*
 * One speed choice: the speed value (multiplier × 100) and the string resource for its label.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

class SpeedItem {

    public int speed;
    public int label;

    SpeedItem(int speed, int label) {
        this.speed = speed;
        this.label = label;
    }

}
