/*
 * Serializable bean carrying the copy text and icon string used to present a right at the player
 * layer. The accessors only read and write the two fields with no checks, and both fields start
 * out null.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * 权益感知 icon和文案治理 player 层统一结构体定义
 */
public class RightsPerceptionRes implements Serializable {

    // 文案
    private String copywriter;

    // icon
    private String icon;

    public String getCopywriter() {
        return copywriter;
    }

    public String getIcon() {
        return icon;
    }

    public void setCopywriter(String copywriter) {
        this.copywriter = copywriter;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
