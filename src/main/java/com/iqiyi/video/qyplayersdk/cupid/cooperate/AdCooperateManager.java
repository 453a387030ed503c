/*
 * Constructing the manager creates a PriorityQueue of CooperateInfo with initial capacity 10,
 * compared on their priority field. The class declares no fields and no other methods.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * 广告协作
 */
public class AdCooperateManager {
    public AdCooperateManager() {
        new PriorityQueue<>(10, new Comparator<CooperateInfo>() {
            @Override
            public int compare(CooperateInfo o1, CooperateInfo o2) {
                return o1.priority > o2.priority ? 1 : 0;
            }
        });
    }
}
