package org.velreren.pluginlibrary.component.wraper;

import android.app.Instrumentation;

/**
 * An Instrumentation that stands in for the host's: it keeps the host's instrumentation, which
 * subclasses call for the work they hand on to it.
 */
public class PluginInstrument extends Instrumentation {

    protected Instrumentation mHostInstr;

    PluginInstrument(Instrumentation hostInstr) {
        mHostInstr = hostInstr;
    }
}
