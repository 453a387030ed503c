/*
 * An empty StackMarker implementation whose constructor takes a BarrageCallback but stores
 * nothing.
 */
package com.iqiyi.acg.videocomponent.barrage;

import danmaku.parser.xml.stack.StackMarker;

public class BarrageConfigHolder implements StackMarker {
    public interface BarrageCallback{

    }

    public BarrageConfigHolder(BarrageCallback callback) {

    }
}
