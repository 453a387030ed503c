package com.iqiyi.webcontainer.conf;

/**
 *
 * This class is used control the wether open the webview container
 */
public class ContainerFlag {
    private ContainerFlag() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one flag.
     */
    private static final ContainerFlag instance = new ContainerFlag();

    public static ContainerFlag getInstance() {
        return instance;
    }

    /**
     * Starts enabled, so the container stays on until something calls setEnabled(false).
     */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
