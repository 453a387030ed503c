/*
 * Lazily created singleton registry of footer variants, keyed by each variant's view type.
 */
package com.iqiyi.acg.comichome.channel.adapter.footer;

import com.iqiyi.acg.comichome.channel.adapter.footer.variant.MultiFooterCard;
import com.iqiyi.acg.comichome.channel.adapter.footer.variant.PlainFooterCard;
import com.iqiyi.acg.runtime.cardkit.registry.AbstractRegistry;

public class FooterCardRegistry extends AbstractRegistry<FooterCard> {

    private static volatile FooterCardRegistry instance;

    public static FooterCardRegistry getInstance() {
        // Double-checked locking; the volatile field makes a fully constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (FooterCardRegistry.class) {
                if (instance == null) {
                    instance = new FooterCardRegistry();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void registerAll() {
        // Registers the plain footer (30101) and the multi footer (30102).
        register(new PlainFooterCard());
        register(new MultiFooterCard());
    }

    private void register(FooterCard footerCard) {
        entries.put(footerCard.getViewType(), footerCard);
    }
}
