/*
 * Carries a set of boolean barrage switches, each exposed through a getter and setter with no
 * other logic. Every field starts false, so an instance whose setters were never called reports
 * all switches off. BarrageConfigManager2 reads only the content display, input box and fake write
 * switches.
 */
package com.iqiyi.acg.videocomponent.model;

public class BarrageCloudConfigBean {
    /**
     * BarrageConfigManager2 does not consult these audit and user-role switches; they are stored
     * and returned unchanged.
     */
    private boolean auditStrategyEnable;
    private boolean cutlimitEnable;
    private boolean normalUser;
    private boolean paopaoAdmin;
    private boolean paopaoLv2auditStrategy;
    private boolean paopaoLv3auditStrategy;
    private boolean paopaoWall;
    /**
     * These three switches are the ones BarrageConfigManager2 turns into its is...Enabled answers,
     * which fall back to false when no bean is set.
     */
    private boolean contentDisplayEnable;
    private boolean inputBoxEnable;
    private boolean fakeWriteEnable;

    public boolean isAuditStrategyEnable() {
        return auditStrategyEnable;
    }

    public boolean isContentDisplayEnable() {
        return contentDisplayEnable;
    }

    public boolean isCutlimitEnable() {
        return cutlimitEnable;
    }

    public boolean isFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public boolean isNormalUser() {
        return normalUser;
    }

    public boolean isPaopaoAdmin() {
        return paopaoAdmin;
    }

    public boolean isPaopaoLv2auditStrategy() {
        return paopaoLv2auditStrategy;
    }

    public boolean isPaopaoLv3auditStrategy() {
        return paopaoLv3auditStrategy;
    }

    public boolean isPaopaoWall() {
        return paopaoWall;
    }

    public void setAuditStrategyEnable(boolean auditStrategyEnable) {
        this.auditStrategyEnable = auditStrategyEnable;
    }

    public void setContentDisplayEnable(boolean contentDisplayEnable) {
        this.contentDisplayEnable = contentDisplayEnable;
    }

    public void setCutlimitEnable(boolean cutlimitEnable) {
        this.cutlimitEnable = cutlimitEnable;
    }

    public void setFakeWriteEnable(boolean fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    public void setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }

    public void setNormalUser(boolean normalUser) {
        this.normalUser = normalUser;
    }

    public void setPaopaoAdmin(boolean paopaoAdmin) {
        this.paopaoAdmin = paopaoAdmin;
    }

    public void setPaopaoLv2auditStrategy(boolean paopaoLv2auditStrategy) {
        this.paopaoLv2auditStrategy = paopaoLv2auditStrategy;
    }

    public void setPaopaoLv3auditStrategy(boolean paopaoLv3auditStrategy) {
        this.paopaoLv3auditStrategy = paopaoLv3auditStrategy;
    }

    public void setPaopaoWall(boolean paopaoWall) {
        this.paopaoWall = paopaoWall;
    }
}
