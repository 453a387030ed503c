/*
 * Lazily created singleton that maps head type codes to HeadView renderers. It fills the inherited
 * entries map with the title (20101) and interest (20102) renderers when registerAll runs.
 */
package com.iqiyi.acg.comichome.channel.adapter.headviews;

import com.iqiyi.acg.comichome.channel.adapter.headviews.impl.InterestHeadView;
import com.iqiyi.acg.comichome.channel.adapter.headviews.impl.TitleHeadView;
import com.iqiyi.acg.runtime.cardkit.registry.AbstractRegistry;

public class HeadViewRegistry extends AbstractRegistry<HeadView> {
    private volatile static HeadViewRegistry instance = null;

    /**
     * Double-checked locking, with volatile on instance, builds at most one registry even when
     * threads race on the first call.
     */
    public static HeadViewRegistry getInstance() {
        if (instance == null) {
            synchronized (HeadViewRegistry.class) {
                if (instance == null) {
                    instance = new HeadViewRegistry();
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void registerAll() {
        register(new TitleHeadView());
        register(new InterestHeadView());
    }

    /**
     * Entries are keyed by getType, so a renderer with a type already present replaces the earlier
     * one.
     */
    private void register(HeadView headView) {
        entries.put(headView.getType(), headView);
    }
}
