/*
 * Detaches the scaled item from the container and marks its slot false, which addDanmaku then
 * treats as free.
 */
package com.iqiyi.acg.comic.creader.danmaku;

class ScaleRemoveTask implements Runnable {
    final ScaleEndListener endListener;

    ScaleRemoveTask(ScaleEndListener endListener) {
        this.endListener = endListener;
    }

    @Override
    public void run() {
        endListener.container.removeView(endListener.itemView);
        if(endListener.container.occupiedSlots != null) {
            endListener.container.occupiedSlots.put(endListener.slot, false);
        }
    }
}
