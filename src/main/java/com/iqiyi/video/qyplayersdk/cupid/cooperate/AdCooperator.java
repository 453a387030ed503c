/*
 * Builds, in its constructor, a PriorityQueue of CooperateInfo with an initial capacity of 10 and
 * a comparator that looks at each entry's priority field.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * 广告协调器接口类实现
 */
public class AdCooperator implements AdCooperate {

    public AdCooperator() {
        // 默认的优先级 CooperateInfo 集合
        new PriorityQueue<>(10, new Comparator<CooperateInfo>() {

            @Override
            public int compare(CooperateInfo cooperate1, CooperateInfo cooperate2) {
                return cooperate1.priority > cooperate2.priority ? 1 : 0;
            }
        });
    }

}
