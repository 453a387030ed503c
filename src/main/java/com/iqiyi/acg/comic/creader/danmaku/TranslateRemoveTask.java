/*
 * Detaches the sliding item from the container and marks its slot false, which addDanmaku then
 * treats as free.
 */
package com.iqiyi.acg.comic.creader.danmaku;

class TranslateRemoveTask implements Runnable {
    final TranslateEndListener endListener;

    TranslateRemoveTask(TranslateEndListener endListener) {
        this.endListener = endListener;
    }

    @Override
    public void run() {
        endListener.container.removeView(endListener.itemView);
        if (endListener.container.occupiedSlots != null) {
            endListener.container.occupiedSlots.put(endListener.slot, false);
        }
    }
}
