package com.velreren.qyapm.agent.android.logging;

/**
 * A backend of the APM agent's log (AgentLog): one call a level, and the level itself.
 */
public interface AgentLogInterface {
    void debug(String msg);

    void verbose(String msg);

    void info(String msg);

    void warning(String msg);

    void error(String msg);

    void error(String msg, Throwable e);

    void setLevel(int level);

    int getLevel();
}
