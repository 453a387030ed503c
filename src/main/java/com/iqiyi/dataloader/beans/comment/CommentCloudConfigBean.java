/*
 * Holds ten independent boolean comment switches: wall, admin and normal-user state, level-two and
 * level-three audit strategy, audit, input box, truncation, content display and fake write. Each
 * switch has a plain is/set pair with no logic and no checks across fields. Every flag starts
 * false, so a new instance has all switches off until its setters are called.
 */
package com.iqiyi.dataloader.beans.comment;

/**
 * 云配置评论参数
 */

public class CommentCloudConfigBean {
    /**
     * The only flag without its own doc comment; like the others, it is read by isPaopaoWall and
     * written by setPaopaoWall.
     */
    private boolean paopaoWall;
    /**
     * 管理员状态
     */
    private boolean paopaoAdmin;
    /**
     * 普通用户状态
     */
    private boolean normalUser;
    /**
     * 二级审核策略
     */
    private boolean paopaoLv2auditStrategy;
    /**
     * 三级审核策略
     */
    private boolean paopaoLv3auditStrategy;
    /**
     * 审核策略开关
     */
    private boolean auditStrategyEnable;
    /**
     * 输入框开关
     */
    private boolean inputBoxEnable;
    /**
     * 截断开关
     */
    private boolean cutlimitEnable;
    /**
     * 内容展示开关
     */
    private boolean contentDisplayEnable;
    /**
     * 假写开关
     */
    private boolean fakeWriteEnable;

    /**
     * Getters use the JavaBean is prefix for booleans; none of them derives a value from another
     * field.
     */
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

    /**
     * Setters only assign. Nothing rejects combinations such as both audit levels being true, or
     * the audit switch being off while a level is on.
     */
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
