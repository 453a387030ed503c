/*
 * Delegating logger: every call locks this object and forwards to the current impl, which starts
 * as an AndroidAgentLog, so setImpl cannot swap the target in the middle of another call.
 */
package com.velreren.qyapm.agent.android.logging;

public class DefaultAgentLog implements AgentLogInterface {
    private AgentLogInterface impl;

    public DefaultAgentLog() {
        impl = new AndroidAgentLog();
    }

    /**
     * A null impl is stored as given, after which every call throws NullPointerException.
     */
    public void setImpl(AgentLogInterface impl) {
        synchronized (this) {
            this.impl = impl;
        }
    }

    public void debug(String msg) {
        synchronized (this) {
            impl.debug(msg);
        }
    }

    public void verbose(String msg) {
        synchronized (this) {
            impl.verbose(msg);
        }
    }

    public void info(String msg) {
        synchronized (this) {
            impl.info(msg);
        }
    }

    public void warning(String msg) {
        synchronized (this) {
            impl.warning(msg);
        }
    }

    public void error(String msg) {
        synchronized (this) {
            impl.error(msg);
        }
    }

    @Override
    public void error(String msg, Throwable e) {
        synchronized (this) {
            impl.error(msg,e);
        }
    }

    /**
     * The level lives in the impl, so after setImpl the level set earlier is not carried over.
     */
    public void setLevel(int level) {
        synchronized (this) {
            impl.setLevel(level);
        }
    }

    /**
     * Reports the current impl's level, which may differ from what setLevel last set if setImpl
     * ran in between.
     */
    public int getLevel() {
        synchronized (this) {
            return impl.getLevel();
        }
    }
}
