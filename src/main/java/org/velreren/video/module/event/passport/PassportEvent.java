package org.velreren.video.module.event.passport;

/**
 * A sign-in state change sent on the event bus (when the app routes its business events there):
 * 1 signed in, 2 signed out, 3 the signed-in account's data changed.
 */
public class PassportEvent {
    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    public static final int ACCOUNT_UPDATED = 3;

    private final int type;

    public PassportEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
