package com.iqiyi.acg.task.event;

/** Whether today's sign-in succeeded (EventMessage 19). */
public class SignResultEvent {
    public final boolean success;

    public SignResultEvent(boolean success) {
        this.success = success;
    }
}
