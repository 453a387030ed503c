/*
 * Serializable holder of three settings: prority, groupPriority and the allowDownloadInMobile
 * flag.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class ScheduleBean implements Serializable{
    /**
     * Fixed so that instances serialized before a field change still deserialize.
     */
    private static final long serialVersionUID = 6878404336225862966L;
    public int prority;
    public boolean allowDownloadInMobile;
    public int groupPriority;

    @Override
    public String toString() {
        return "ScheduleBean{" +
                "prority=" + prority +
                ", groupPriority=" + groupPriority +
                '}';
    }
}
