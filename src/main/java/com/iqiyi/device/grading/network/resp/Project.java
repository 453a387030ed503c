/*
 * A plain response bean filled through its setters; @Keep keeps the class and its members from
 * being stripped or renamed when the app's code is shrunk.
 */
package com.iqiyi.device.grading.network.resp;

import androidx.annotation.Keep;

/**
 * The grading project a grading answer comes from: its branch and revision.
 */
@Keep
public final class Project {
    private String branchId;
    private String revision;

    public String getBranchId() {
        return branchId;
    }

    public String getRevision() {
        return revision;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * Unset fields print as null, e.g. Project{branchId=null, revision=null}.
     */
    @Override
    public String toString() {
        return "Project{branchId=" + branchId + ", revision=" + revision + '}';
    }
}
